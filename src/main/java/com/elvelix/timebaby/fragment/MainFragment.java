/*
 * Home screen that loads the IndexInfo endpoint with the member id through the inherited paging.
 * Each IndexInfo response updates the static notice and message counts and refreshes
 * MainActivity's red point. It then rebuilds the banner pictures and replaces or extends the
 * lesson list. Lesson buttons go to CourseActionHelper, which also sees every response before the
 * switch, and a DetermineCheckin response reloads page 1. onResume reloads page 1 and shows or
 * hides the login entry by login state. The today, week and lesson-list entries open the login
 * screen instead when not logged in.
 */
package com.elvelix.timebaby.fragment;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valmeren.viewlib.view.CustomBannerView;
import com.google.gson.Gson;
import com.elvelix.timebaby.CustomApplication;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.activity.LessonDetailActivity;
import com.elvelix.timebaby.activity.LoginActivity;
import com.elvelix.timebaby.activity.MainActivity;
import com.elvelix.timebaby.activity.MyLessonsListActivity;
import com.elvelix.timebaby.activity.TodayActivity;
import com.elvelix.timebaby.activity.WebViewActivity;
import com.elvelix.timebaby.activity.WeekActivity;
import com.elvelix.timebaby.adapter.MainRecyclerAdapter2;
import com.elvelix.timebaby.listener.IntItemCallback;
import com.elvelix.timebaby.model.MainModel;
import com.elvelix.timebaby.model.MainPhotoModel;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;
import com.elvelix.timebaby.util.Navigator;
import com.elvelix.timebaby.viewutil.CourseActionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainFragment extends CustomRecyclerFragment implements IntItemCallback {

    private MainRecyclerAdapter2 lessonAdapter;
    private boolean hasLoaded = false;
    private CourseActionHelper presenter;
    /**
     * Sized in initViews to the screen width, with height at 404/640 of that width.
     */
    CustomBannerView bannerView;
    /**
     * Null until the first response carrying bannerData, then cleared and refilled in place; the
     * banner click listener indexes into it.
     */
    List<MainPhotoModel> bannerPhotos;

    @Override
    public void onItemAction(int actionType, int position, Object object) {
        // The object must be a MainModel; only its Id goes to the helper, with an empty third
        // argument.
        MainModel model = (MainModel) object;
        presenter.handleAction(actionType, model.Id, "");
    }

    @Override
    public void onItemClick(int pos, Object obj) {
        super.onItemClick(pos, obj);
        // Null items are ignored; otherwise lesson detail opens with the model's Id as the "id"
        // extra.
        if (obj != null) {
            MainModel model = (MainModel) obj;
            Navigator.from(getBaseActivity(), LessonDetailActivity.class).putExtra("id", model.Id).start();
        }
    }

    /**
     * setData keeps the very list it is given; because that list is bannerPhotos, refilling
     * bannerPhotos changes what the adapter shows, and setData is called again to notify the
     * banner.
     */
    private CustomBannerView.BannerAdapter bannerAdapter = new CustomBannerView.BannerAdapter() {

        private List<MainPhotoModel> photos;

        @Override
        public void setData(List<?> list) {
            photos = (List<MainPhotoModel>) list;
            notifyDataChanged();
        }

        @Override
        public String displayImage(ImageView view, int pos) {
            // Each picture is loaded through Glide straight into the given view, and null is
            // returned to the banner.
            String url = getPhoto(pos).getPicUrl();
            Glide.with(view.getContext()).load(url).into(view);
            return null;
        }

        @Override
        public int getCount() {
            // photos is null before any banner data arrives, which gives a count of 0.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public int getItemType(int pos) {
            return 0;
        }

        public MainPhotoModel getPhoto(int pos) {
            return photos.get(pos);
        }
    };

    @Override
    protected void handleResponse(HttpUri uri, ResponseBean bean) {
        super.handleResponse(uri, bean);
        // The helper receives every response first, IndexInfo included.
        presenter.handleResponse(uri, bean);
        switch (uri) {
            case IndexInfo:
                //NoiceNum: 课表通知的条数(未读的)
                //MessageNum: 消息通知的条数(未读的)
                //courseData: 课程数据, bannerData: Banner数据
                CustomApplication.noticeCount = bean.json.optInt("NoiceNum");
                CustomApplication.messageCount = bean.json.optInt("MessageNum");
                ((MainActivity) getBaseActivity()).refreshRedPoint();

                // The banner is touched only when bannerData is present; a response without it
                // keeps the previous pictures.
                JSONArray bannerImages = bean.json.optJSONArray("bannerData");
                if (bannerImages != null) {
                    if (bannerPhotos == null) {
                        bannerPhotos = new ArrayList<MainPhotoModel>();
                    }
                    bannerPhotos.clear();

                    for (int i = 0; i < bannerImages.length(); i++) {
                        JSONObject object = bannerImages.optJSONObject(i);
                        MainPhotoModel model = new MainPhotoModel();
                        model.setPicUrl(object.optString("PicUrl"));
                        model.Link = object.optString("Link");

                        bannerPhotos.add(model);
                    }

                    bannerAdapter.setData(bannerPhotos);
                }

                List<MainModel> mainItems = new ArrayList<>();
                JSONArray courseData = bean.json.optJSONArray("courseData");
                if (courseData != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < courseData.length(); i++) {
                        // Each element is re-read as a string and parsed by Gson into MainModel,
                        // so its JSON keys must match MainModel's fields.
                        MainModel mainModel = gson.fromJson(courseData.optString(i), MainModel.class);
                        mainItems.add(mainModel);
                    }
                }

                // After onCompleted (page 1) the list is replaced; after onRefresh the next page
                // is appended, e.g. 10 items on page 1 plus 10 on page 2 gives 20 rows.
                if (refreshing) {
                    lessonAdapter.setItems(mainItems);
                } else {
                    lessonAdapter.addItems(mainItems);
                }
                break;
            case DetermineCheckin:
                // Reloads the list from page 1 after a DetermineCheckin response.
                this.onCompleted();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean shouldEnable(View view) {
        // Both branches return the base result; when not logged in, the login screen is opened
        // before the clicked view is re-enabled.
        if (!LoginHelper.isLoggedIn()) {
            startActivity(new Intent(getBaseActivity(), LoginActivity.class));
            return super.shouldEnable(view);
        }
        return super.shouldEnable(view);
    }

    @Override
    protected int getLayoutId() {
        // Created here because getLayoutId runs in onCreateView, before initViews and any
        // response, so presenter exists whenever they use it.
        presenter = new CourseActionHelper(getBaseActivity(), this);
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews() {
        super.initViews();

        lessonAdapter = new MainRecyclerAdapter2(getBaseActivity());
        recyclerView.setAdapter(lessonAdapter);
        lessonAdapter.setOnItemClickListener(this);
        lessonAdapter.setOnItemButtonListener(this);
        scrollView.setFootView(false);

        bannerView = (CustomBannerView) findView(R.id.cbv);
        bannerView.setImageDefaultRes(R.drawable.index_load);
        DisplayMetrics metrics = bannerView.getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives 1080 × 404 / 640 = 681.75, truncated to a height
        // of 681.
        bannerView.setImageSize(metrics.widthPixels, (int) ((metrics.widthPixels) * 404f / 640f));

        bannerView.getLayoutParams().width = metrics.widthPixels;
        bannerView.getLayoutParams().height = (int) ((metrics.widthPixels) * 404f / 640f);
        bannerView.setAdapter(bannerAdapter);
        // bannerPhotos may still be null on first creation, leaving the banner empty until
        // IndexInfo responds.
        bannerAdapter.setData(bannerPhotos);
        bannerView.setOnCustomBannerImageLisitener(new CustomBannerView.OnCustomBannerImageListener() {

            @Override
            public void onImageClick(View view, int position) {
                // position indexes bannerPhotos directly, the same list the adapter draws from.
                MainPhotoModel model = bannerPhotos.get(position);
                WebViewActivity.start(getBaseActivity(), model.Link, "");
            }

            @Override
            public void onImageLongClick(View view, int position) {
            }
        });

        findView(R.id.todayTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login state is checked at click time, so logging in later takes effect without
                // rebinding the listener.
                if (!LoginHelper.isLoggedIn()) {
                    v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
                } else {
                    v.getContext().startActivity(new Intent(v.getContext(), TodayActivity.class));
                }
            }
        });

        findView(R.id.weekTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginHelper.isLoggedIn()) {
                    v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
                } else {
                    v.getContext().startActivity(new Intent(v.getContext(), WeekActivity.class));
                }
            }
        });

        findView(R.id.classTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginHelper.isLoggedIn()) {
                    v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
                } else {
                    v.getContext().startActivity(new Intent(v.getContext(), MyLessonsListActivity.class));
                }
            }
        });

    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<>();
        // Sent with every page request alongside Page.
        map.put("MemberId", LoginHelper.getMemberId());
        return map;
    }

    @Override
    protected HttpUri getUri() {
        return HttpUri.IndexInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login entry uses the fragment's onClick, so its clicks pass through shouldEnable.
        View loginView = findView(R.id.loginTv);
        loginView.setOnClickListener(this);
        if (LoginHelper.isLoggedIn()) {
            loginView.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.VISIBLE);
        }

        // Every resume reloads page 1, replacing the lesson list and banner.
        this.onCompleted();
    }

}
