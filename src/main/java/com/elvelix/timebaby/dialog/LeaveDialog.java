/*
 * Dialog with a title, a message and a vertical list of buttons drawn by ButtonListAdapter, filled
 * from a LeaveModel through bind(). The setters only store values. show() calls super.show(),
 * which runs onCreate and finds the text views on the first show, then pushes the title, content
 * and buttons into them.
 */
package com.elvelix.timebaby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.ButtonListAdapter;
import com.elvelix.timebaby.model.LeaveModel;

import java.util.List;

public class LeaveDialog extends Dialog {
    private RecyclerView recyclerView;
    private TextView titleView, contentView;
    private ButtonListAdapter adapter;
    private String title, content;
    private List buttons;

    public LeaveDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        // Created here so an item listener can be set before the dialog's views exist.
        adapter = new ButtonListAdapter(context);
    }

    public void setItemClickListener(ItemAdapter.OnItemClickListener listener){
        adapter.setOnItemClickListener(listener);
    }

    public void bind(LeaveModel model) {
        setTitle(model.Title);
        setContent(model.Content);
        setButtons(model.ButtonList);
    }

    /**
     * This String overload stores the title for show() instead of setting Dialog's own title;
     * calls with a String argument resolve here.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButtons(List buttons) {
        this.buttons = buttons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_btn_list);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUtils.setVertical(recyclerView);
        recyclerView.setAdapter(adapter);

        titleView = (TextView) findViewById(R.id.titleTv);
        contentView = (TextView) findViewById(R.id.contentTv);
    }

    @Override
    public void show() {
        super.show();
        titleView.setText(title);
        contentView.setText(content);
        adapter.setItems(buttons);
    }
}
