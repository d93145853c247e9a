/*
 * Shows one order's lessons across three tabs whose indexes 0, 1 and 2 map to orderType 1, 2 and
 * 3. handleIntent takes the order model and starting orderType from the launch intent, onResume
 * checks tab orderType-1, and each tab click switches the buttons and adapter and then sends
 * GetMyOrderInfo. Its response loads the banner once and parses the lesson list into both
 * adapters. It also swaps orderInfo for a full OrderInfoModel that keeps the original Id, and sets
 * tab titles with counts. CourseActionHelper receives every item action and every response. After
 * an arrangement, roll-call, leave or check-in response, the current tab is checked again.
 */
package com.elvelix.timebaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.valmeren.viewlib.view.CustomBannerView;
import com.valmeren.viewlib.view.listener.OnTabItemClickListener;
import com.valmeren.viewlib.view.TabWeightView;
import com.google.gson.Gson;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.LessonTimeAdapter;
import com.elvelix.timebaby.adapter.MyLessonTimeAdapter;
import com.elvelix.timebaby.listener.IntItemCallback;
import com.elvelix.timebaby.model.BasePersonModel;
import com.elvelix.timebaby.model.CourseInfoModel;
import com.elvelix.timebaby.model.MainPhotoModel;
import com.elvelix.timebaby.model.MyLessonTimeModel;
import com.elvelix.timebaby.model.OrderInfoModel;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.viewutil.CourseActionHelper;
import com.elvelix.timebaby.viewutil.HelpUtil;
import com.elvelix.timebaby.viewutil.PersonItemHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the item, tab and lesson-button callbacks so both adapters and the tab view report
 * back to this activity.
 */
public class MyLessonsActivity extends BaseActivity implements ItemAdapter.OnItemClickListener, OnTabItemClickListener, IntItemCallback {
    private PersonItemHolder layoutHelper;
    private TabWeightView tabView;
    private RecyclerView lessonRecycler;
    private MyLessonTimeAdapter lessonAdapter;
    private View buttonLayout;
    /**
     * Index of the last clicked tab; handleClick uses it to decide where the first button leads.
     */
    private int tabIndex;
    private Button button1;
    private Button button2;
    private TextView hintText;
    private BasePersonModel orderInfo;
    private CustomBannerView banner;
    private LessonTimeAdapter weekAdapter;
    /**
     * Always tabIndex + 1 after a tab click. The default of 2 applies only when the launch intent
     * carries no orderType.
     */
    private int orderType = 2;
    /**
     * CourseInfoId from the latest GetMyOrderInfo response, passed to the adjust screen from the
     * first tab.
     */
    private int courseInfoId;
    private TextView orderStateText;

    @Override
    public void onItemAction(int type, int position, Object obj) {
        // Both adapters deliver MyLessonTimeModel rows, so the action is handed to the helper with
        // that row's course id and start time.
        MyLessonTimeModel model = (MyLessonTimeModel) obj;
        actionHelper.handleAction(type, model.CourseId, model.ClassBeginsTime);
    }

    @Override
    public void onTabItemClick(int index, OnTabItemClickListener.TabItem item) {
        tabIndex = index;
        // Each tab sets its own button layout. Tab 0 shows only the hint text, tab 1 shows the
        // list with two buttons, and tab 2 shows the week adapter with no buttons.
        switch (index) {
            case 0:
                orderType = 1;
                buttonLayout.setVisibility(View.VISIBLE);
                button2.setVisibility(View.GONE);
                button1.setText("去排课");
                hintText.setVisibility(View.VISIBLE);
                lessonRecycler.setVisibility(View.GONE);
                break;
            case 1:
                orderType = 2;
                buttonLayout.setVisibility(View.VISIBLE);
                button2.setVisibility(View.VISIBLE);
                button1.setText("加课");
                button2.setText("长期排课");
                hintText.setVisibility(View.GONE);
                lessonRecycler.setVisibility(View.VISIBLE);
                lessonRecycler.setAdapter(lessonAdapter);
                break;
            case 2:
                orderType = 3;
                buttonLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                lessonRecycler.setVisibility(View.VISIBLE);
                lessonRecycler.setAdapter(weekAdapter);
                break;
        }
        // Every tab click refetches the order using the new orderType, and this is the only place
        // the fetch is started.
        requestOrderInfo();
    }

    @Override
    public void onItemClick(int position, Object object) {
        MyLessonTimeModel model = (MyLessonTimeModel) object;
        Navigator.from(this, LessonDetailActivity.class)
                .putExtra("id", model.CourseId)
                .start();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Falls back to the current orderType (2 unless already changed) when the extra is absent.
        orderType = intent.getIntExtra("orderType", orderType);
        // requestOrderInfo reads orderInfo.Id and initView casts this to OrderInfoModel, so the
        // launcher has to pass an OrderInfoModel as "model", as MyLessonsListActivity does.
        orderInfo = (BasePersonModel) intent.getSerializableExtra("model");
    }

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean res) {
        super.handleResponse(uri, res);
        // The helper sees every response before this switch, including the action responses
        // handled below.
        actionHelper.handleResponse(uri, res);
        switch (uri) {
            case GetMyOrderInfo:
                //列表数据
                if (bannerPhotos == null || bannerPhotos.isEmpty()) {
                    //轮播图
                    JSONArray array = res.json.optJSONArray("bannerData");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            MainPhotoModel model = new MainPhotoModel();
                            model.setPicUrl(object.optString("PicUrl"));
                            bannerPhotos.add(model);
                        }
                        // Hands the banner adapter this same list instance.
                        bannerAdapter.setData(bannerPhotos);
                    }
                }
                //基础数据
                Gson gson = new Gson();
                JSONArray array = res.json.optJSONArray("CourseInfo");
                List<MyLessonTimeModel> models = new ArrayList<>();
                // A missing or empty CourseInfo array gives an empty list, which clears both
                // adapters.
                if (array != null && array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        MyLessonTimeModel model = gson.fromJson(
                                array.optString(i), MyLessonTimeModel.class);
                        models.add(model);
                    }
                }
                // Both adapters get the same rows, and which one is visible depends on the adapter
                // set on the recycler.
                lessonAdapter.setItems(models);
                weekAdapter.setItems(models);
                // The response is parsed into a new object that replaces orderInfo, so the Id the
                // screen was opened with is saved first and copied back. For example, Id 42 stays
                // 42 whatever the JSON holds, and later requests and the arrangement buttons keep
                // using it.
                int tempId = orderInfo.Id;
                orderInfo = gson.fromJson(res.json.toString(), OrderInfoModel.class);
                orderInfo.Id = tempId;
                layoutHelper.bind(orderInfo);//基础信息
                // The status line keeps its previous text when the response has no OrderState.
                if (!TextUtils.isEmpty(((OrderInfoModel) orderInfo).OrderState)) {
                    orderStateText.setText(((OrderInfoModel) orderInfo).OrderState);
                }
                JSONArray courseInfoData = res.json.optJSONArray("CourseTitleInfo");
                // Tab i gets "Name(Num)" from entry i, for example Name "A" and Num 3 give "A(3)".
                // Tabs beyond the array's length keep their text.
                for (int i = 0; courseInfoData != null && i < courseInfoData.length(); i++) {
                    CourseInfoModel infoModel = gson.fromJson(courseInfoData.optString(i), CourseInfoModel.class);
                    tabView.setTabText(i, infoModel.Name + "(" + infoModel.Num + ")");
                }
                courseInfoId = res.json.optInt("CourseInfoId");
                switch (orderType) {
                    // On the first tab the buttons show only when CourseInfoBut is true, and the
                    // hint comes from CourseInfoTxt.
                    case 1:
                        //未排课
                        boolean visible = res.json.optBoolean("CourseInfoBut");
                        buttonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                        hintText.setText(res.json.optString("CourseInfoTxt"));
                        break;
                    case 2:
                        lessonRecycler.setAdapter(lessonAdapter);
                        break;
                    case 3:
                        lessonRecycler.setAdapter(weekAdapter);
                        break;
                }
                break;
            case IsAgreeArrange:
                // Checks the current tab again so its state matches orderType after the action.
                tabView.setCheckIndexInvalidate(orderType - 1);
                break;
            case RollCallSubmit:
            case LeaveInfo:
            case DetermineCheckin:
                tabView.setCheckIndexInvalidate(orderType - 1);
                break;
        }
    }

    @Override
    protected boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // Tab 0 opens the adjust screen with courseInfoId, and tabs 1 and 2 open
                // arrangement type 2 for this order.
                if (tabIndex == 0) {
                    Navigator.from(this, AdjustLessonActivity.class)
                            .putExtra("id", courseInfoId).start();
                } else {
                    Navigator.from(this, ArrangeLessonActivity.class)
                            .putExtra("id", orderInfo.Id).putExtra("type", 2)
                            .start();
                }
                break;
            case R.id.btn2:
                // The second button is only visible on tab 1 and opens arrangement type 3 for the
                // same order Id.
                Navigator.from(this, ArrangeLessonActivity.class)
                        .putExtra("id", orderInfo.Id).putExtra("type", 3)
                        .start();
                break;
        }
        return super.handleClick(v);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("我的课程");
        titleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentActivity is cast to BaseActivity for the help dialog.
                HelpUtil.showHelp(HelpUtil.HelpType.ClassList, (BaseActivity) currentActivity);
            }
        });
        titleBar.setRightText(true, "帮助");
        // The person header is bound from the whole window's root view, so its views are looked up
        // across the full layout.
        layoutHelper = new PersonItemHolder(getWindow().getDecorView().getRootView());
        hintText = (TextView) findViewById(R.id.contentTv);
        lessonRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerViewUtils.setVertical(lessonRecycler);
        lessonAdapter = new MyLessonTimeAdapter(this);
        lessonRecycler.setAdapter(lessonAdapter);
        // Week adapter for the third tab. It only gets a layout manager through the shared
        // recycler set up above.
        weekAdapter = new LessonTimeAdapter(this);
        orderStateText = (TextView) findViewById(R.id.orderStateTv);
        buttonLayout = findViewById(R.id.btnLl);
        button1 = (Button) findViewById(R.id.btn1);
        button2 = (Button) findViewById(R.id.btn2);
        banner = (CustomBannerView) findViewById(R.id.cbv);
        banner.setImageDefaultRes(R.drawable.class_load);
        banner.setAdapter(bannerAdapter);
        // Starts with no banner photos, so the default image shows until the first response adds
        // some.
        bannerAdapter.setData(null);

        tabView = (TabWeightView) findViewById(R.id.tabView);
        tabView.addTab("未排课");
        tabView.addTab("待上课");
        tabView.addTab("已完成");
        tabView.postInvalidate();
        tabView.setOnTabItemClickListener(this);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        lessonAdapter.setOnButtonListener(this);
        lessonAdapter.setOnItemClickListener(this);
        weekAdapter.setOnLessonButtonListener(this);
        weekAdapter.setOnItemClickListener(this);
        DisplayMetrics metrics = banner.getResources().getDisplayMetrics();
        // banner spans the screen width with a 700:205 aspect ratio
        banner.setImageSize(metrics.widthPixels, metrics.widthPixels * 205 / 700);
        banner.getLayoutParams().width = metrics.widthPixels;
        banner.getLayoutParams().height = metrics.widthPixels * 205 / 700;
        orderStateText.setVisibility(View.VISIBLE);
        // The status text starts from the passed-in model and is replaced only when a response has
        // a non-empty OrderState.
        orderStateText.setText(((OrderInfoModel) orderInfo).OrderState);
    }

    /**
     * Collects banner photos across responses. Its being non-empty is what stops further banner
     * loading.
     */
    private List<MainPhotoModel> bannerPhotos = new ArrayList<>();
    private CustomBannerView.BannerAdapter bannerAdapter = new CustomBannerView.BannerAdapter() {
        // The adapter's own reference to the data given by setData. It is null until setData
        // receives a list, and getCount reports 0 while it is null.
        private List<MainPhotoModel> photos;

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public String displayImage(ImageView imageView, int position) {
            String url = getPhoto(position).getPicUrl();
            Glide.with(imageView.getContext()).load(url).into(imageView);
            // Glide loads each banner image directly, and the method returns null for every
            // position.
            return null;
        }

        public MainPhotoModel getPhoto(int position) {
            return photos.get(position);
        }

        @Override
        public void setData(List<?> data) {
            // The unchecked cast assumes callers pass only MainPhotoModel lists or null, which
            // setData(null) in initView and the banner loading in handleResponse do.
            photos = (List<MainPhotoModel>) data;
            notifyDataChanged();
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_my_lessons);
        // The helper is created right after the content view is set, before any response can reach
        // handleResponse, which uses it.
        actionHelper = new CourseActionHelper(this, this);
    }

    private CourseActionHelper actionHelper;

    private void requestOrderInfo() {
        ApiClient.builder(HttpUri.GetMyOrderInfo)
                .setListener(this).attachActivity(this)
                .addParam("MemberId", LoginHelper.getMemberId())
                .addParam("OrderId", orderInfo.Id)
                .addParam("OrderType", orderType)
                .setShowLoading(true)
                .execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks tab orderType-1 each time the screen returns to the foreground, so an orderType
        // from the intent opens the matching tab.
        tabView.setCheckIndexInvalidate(orderType - 1);
    }
}
