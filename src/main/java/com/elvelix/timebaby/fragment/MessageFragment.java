/*
 * Shows the member's notices as a refreshable, pageable list, with the request described by getUri
 * and getParams and the replies handled in handleResponse. Each GetNoticeList reply updates the
 * shared unread count and then replaces or extends the list. Tapping a notice marks it read at
 * once on screen and on the server, then shows its ClickTxt or opens a screen chosen by ClickType.
 * Each ReadMessage reply lowers the shared count by one, and both reply paths cast the host
 * activity to MainActivity to redraw the red dot.
 */
package com.elvelix.timebaby.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.activity.DoAdjustDetailActivity;
import com.elvelix.timebaby.activity.LessonDetailActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.MyLessonsActivity;
import com.elvelix.timebaby.activity.UntreatedActivity;
import com.elvelix.timebaby.adapter.MessageAdapter;
import com.elvelix.timebaby.model.DoAdjustDialogModel;
import com.elvelix.timebaby.model.MessageModel;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息Fragment
 */


public class MessageFragment extends CustomRecyclerFragment {


    private MessageAdapter messageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setTitle("我的消息");
        titleBar.setBackVisible(false);

        // The platform's status bar height is looked up by name so the statusView spacer is
        // exactly as tall as the system status bar.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);//状态栏高度
        findView(R.id.statusView).getLayoutParams().height = statusBarHeight;


        messageAdapter = new MessageAdapter(getBaseActivity());
        recyclerView.setAdapter(messageAdapter);

        // Header and footer are both enabled, so the list supports pull-down refresh and pull-up
        // load-more; the inherited refreshing flag in handleResponse tells which one ran.
        scrollView.setHeadView(true);
        scrollView.setFootView(true);

        // The adapter reports taps to this fragment's onItemClick below.
        messageAdapter.setOnItemClickListener(this);
    }

    @Override
    protected Map<String, Object> getParams() {
        // The notice list request is scoped to the logged-in member's id.
        Map<String, Object> params = new HashMap<>();
        params.put("MemberId", LoginHelper.getMemberId());
        return params;
    }

    @Override
    protected HttpUri getUri() {
        return HttpUri.GetNoticeList;
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean bean) {
        super.handleResponse(uri, bean);
        switch (uri){
            case GetNoticeList:
                Gson gson = new Gson();
                // NoiceNum is kept in the shared CustomApplication.noticeCount for the red dot. The
                // cast means this fragment must be hosted by MainActivity.
                CustomApplication.noticeCount = bean.json.optInt("NoiceNum");
                ((MainActivity)getActivity()).refreshRedPoint();

                List<MessageModel> messages = gson.fromJson(bean.json.optString("NoticeInfoData"),new TypeToken<List<MessageModel>>(){}.getType());
                // A pull-down refresh replaces the whole list, while a load-more appends the new
                // page to the items already shown.
                if (refreshing)
                    messageAdapter.setItems(messages);
                else
                    messageAdapter.addItems(messages);
                break;
            case ReadMessage:
                // Each ReadMessage reply lowers the shared count by one, matching the one message
                // marked read per tap in onItemClick.
                CustomApplication.noticeCount --;
                ((MainActivity)getBaseActivity()).refreshRedPoint();
                break;
        }
    }

    @Override
    public void onItemClick(int position, Object data) {
        super.onItemClick(position, data);
        final MessageModel messageModel = (MessageModel) data;
        // Marking read happens at most once per item: IsRead is set locally right away, so a
        // second tap sends no second request, and the row is redrawn without waiting for the
        // server.
        if (!messageModel.IsRead){
            markMessageRead(messageModel.Id);
            messageModel.IsRead =true;
            messageAdapter.notifyItemChanged(position);
        }
            // A non-empty ClickTxt takes priority: the text is shown as a toast and no screen
            // opens, whatever ClickType holds.
            if (messageModel.ClickTxt!=null&&messageModel.ClickTxt.length()>0){
                showToast(messageModel.ClickTxt);
            }else {
                // ClickType 1 opens the member's lessons for OrderId, 2 the lesson detail for
                // CourseId, 3 the adjustment detail and 4 the untreated list; any other value
                // opens nothing beyond the read marking above.
                switch (messageModel.ClickType){
                    case 1:
                        OrderInfoModel model = new OrderInfoModel();
                        model.Id = messageModel.OrderId;
                        Navigator.from(this, MyLessonsActivity.class).putExtra("model",model).start();
                        break;
                    case 2:
                        Navigator.from(this, LessonDetailActivity.class).putExtra("id",messageModel.CourseId).start();
                        break;
                    case 3:
                        DoAdjustDialogModel dialogModel = new DoAdjustDialogModel();
                        // Both adjustment ids are filled from the single AdjustmentId the notice
                        // carries.
                        dialogModel.AdjustmentCourseId = messageModel.AdjustmentId;
                        dialogModel.AdjustmentCourseInfoId = messageModel.AdjustmentId;
                        dialogModel.CourseId = messageModel.CourseId;
                        Navigator.from(this, DoAdjustDetailActivity.class).putExtra("model",dialogModel).start();
                        break;
                    case 4:
                        Navigator.from(activity, UntreatedActivity.class).start();
                        break;
                    default:
                        break;
                }
            }

    }
    /**
     * The loading indicator is hidden because this runs in the background of a tap. The reply
     * arrives in handleResponse under ReadMessage.
     */
    private void markMessageRead(int messageId) {
        ApiClient.builder(HttpUri.ReadMessage).setListener(this).setShowLoading(false)
                .addParam("MessageId", messageId)
                .execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadingShown is set before onCompleted, so each resume runs the inherited completion
        // path with that flag on.
        loadingShown =true;
        onCompleted();
    }
}
