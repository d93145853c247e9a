/*
 * Lists pending lesson time-change requests, each with the other party's name, the old time, a
 * countdown and one or more proposed new times. Rows with several new times start collapsed to the
 * first and toggle between showing all and the first through openTv, with the state kept per
 * position in expandedStates. The reject and accept buttons report false or true, with position
 * and row object, to the BooleanResultCallback; hideButtons hides that button bar.
 */
package com.elvelix.timebaby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.listener.BooleanResultCallback;
import com.elvelix.timebaby.model.UntreatedAdjustModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待处理-时间调整事宜
 */
public class UntreatedAdjustAdapter extends ItemAdapter {
    /**
     * When true, bindItem hides the accept and reject bar on every row.
     */
    private boolean hideButtons;

    /**
     * Keyed by adapter position, not by item, so a state stays with the position if the list
     * changes; a missing key counts as collapsed.
     */
    private Map<Integer,Boolean> expandedStates = new HashMap<>();
    private BooleanResultCallback actionListener;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_untreatd_recycler_adjust;
    }

    public UntreatedAdjustAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder newViewHolder(View view, int viewType) {
        return new UntreatedAdjustViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, final int position, final Object item) {
        UntreatedAdjustViewHolder vHolder = (UntreatedAdjustViewHolder) holder;
        UntreatedAdjustModel model = (UntreatedAdjustModel) item;
        vHolder.nameTv.setText(model.PartyName);
        vHolder.oldTimeTv.setText(model.CourseTime);
        // LastTime follows the countdown prefix with no separator.
        vHolder.timeTv.setText("确认倒计时"+model.LastTime);
        //调整时间，新的时间
        List<String> datas = model.AdjustmentTime;
        if(datas!=null&&!datas.isEmpty()){
            // A single new time needs no toggle, so the link is hidden and that time is shown
            // directly.
            if(datas.size()==1){
                vHolder.openTv.setVisibility(View.GONE);
            }else{
                vHolder.openTv.setVisibility(View.VISIBLE);
            }
            if(vHolder.openTv.getVisibility()==View.VISIBLE){
                // Example: three times with the state true give three lines joined by newlines,
                // none after the last, and the link reads 合并; otherwise only the first time shows
                // and the link reads 展开.
                if(expandedStates.get(position)!=null && expandedStates.get(position)){
                    StringBuffer allStr = new StringBuffer();
                    for(int i=0;i<datas.size();i++){
                        allStr.append(datas.get(i));
                        if(i!=datas.size()-1){
                            allStr.append("\n");
                        }
                    }
                    vHolder.newTimeTv.setText(allStr.toString());
                    vHolder.openTv.setText("合并");
                }else{
                    vHolder.newTimeTv.setText(datas.get(0));
                    vHolder.openTv.setText("展开");
                }
            }else{
                vHolder.newTimeTv.setText(datas.get(0));
            }
            vHolder.openTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this position's state, then calls notifyItemChanged(position).
                    if(expandedStates.get(position)!=null && expandedStates.get(position)){
                        expandedStates.put(position,false);
                    }else{
                        expandedStates.put(position,true);
                    }
                    notifyItemChanged(position);
                }
            });
        }else{
            // With null or empty AdjustmentTime there is no toggle, no new time and no click
            // handler is set.
            vHolder.openTv.setVisibility(View.GONE);
            vHolder.newTimeTv.setText("");

        }

        vHolder.noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the reject click does nothing.
                if (actionListener != null) {
                    actionListener.onResult(false, position, item);
                }
            }
        });
        vHolder.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onResult(true, position, item);
            }
        });
        // Set in both branches since holders are reused across rows.
        if (hideButtons) {
            vHolder.buttonLayout.setVisibility(View.GONE);
        } else {
            vHolder.buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    private class UntreatedAdjustViewHolder extends ViewHolder {
        View buttonLayout;
        ImageView avatarImg;
        TextView nameTv;
        TextView oldTimeTv;
        TextView newTimeTv;
        TextView openTv;
        TextView typeTv;
        TextView timeTv;
        Button okBtn;
        Button noBtn;

        public UntreatedAdjustViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initViews() {
            buttonLayout = findView(R.id.btnRl);
            avatarImg = findView(R.id.avatarImg);
            nameTv = findView(R.id.nameTv);
            oldTimeTv = findView(R.id.oldTimeTv);
            newTimeTv = findView(R.id.newTimeTv);
            openTv = findView(R.id.openTv);
            typeTv = findView(R.id.typeTv);
            timeTv = findView(R.id.timeTv);
            okBtn = findView(R.id.okBtn);
            noBtn = findView(R.id.noBtn);
            // The type label is the same for every row, so it is set once per holder instead of on
            // every bind.
            typeTv.setText("请求调课");
        }
    }

    public void setActionListener(BooleanResultCallback actionListener) {
        this.actionListener = actionListener;
    }

}
