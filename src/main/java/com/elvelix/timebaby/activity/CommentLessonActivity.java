/*
 * Course rating screen. The radio group switches between satisfied and unsatisfied, and each
 * switch requests the label set for that state. The response fills the label layout and stores an
 * optional tip text. OK submits at once when the user is satisfied. When unsatisfied and a tip
 * text exists, OK shows a dialog whose choice sets anonymity and then submits. The submission
 * sends the checked labels' texts, the free text and the anonymity flag.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.valmeren.viewlib.view.LabelLayout;
import com.valmeren.viewlib.view.item.LabelItem;
import com.elvelix.timebaby.LoginHelper;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.dialog.CommentDialog;
import com.elvelix.timebaby.net.ApiClient;
import com.elvelix.timebaby.net.HttpUri;
import com.elvelix.timebaby.net.ResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommentLessonActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup commentRadioGroup;
    private EditText contentEdit;
    private LabelLayout labelLayout;

    /**
     * Starts true because initView checks okRb.
     */
    private boolean isSatisfied;

    /**
     * Read from the "id" extra in initView, and stays 0 when the extra is absent.
     */
    private int courseId = 0;
    /**
     * Set only by the tip dialog's choice, and sent only with an unsatisfied comment.
     */
    private boolean isAnonymous = false;

    private void requestLabels() {
        ApiClient
                .builder(HttpUri.GetCommentLable)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("CommentState", isSatisfied ? "满意" : "不满意")
                .execute();
    }

    private void submitComment() {
        JSONArray jsonArray = new JSONArray();
        // getMultiCheck gives label positions, and each is mapped to its text. A null result sends
        // an empty array.
        List<Integer> checkedIndexs = labelLayout.getMultiCheck();
        if (checkedIndexs != null) {
            for (Integer index : checkedIndexs) {
                jsonArray.put(((LabelLayout.Label) labelAdapter.getItem(index)).text);
            }
        }
        ApiClient
                .builder(HttpUri.InsertComment)
                .attachActivity(this)
                .setListener(this)
                .setShowLoading(true)
                .addParam("MemberId", LoginHelper.getMemberId())
                .addParam("CourseId", courseId)
                .addParam("CommentState", isSatisfied ? "满意" : "不满意")
                .addParam("CommentLable", jsonArray.toString())
                .addParam("CommentValue", contentEdit.getText().toString())
                .addParam("Anonymous", isSatisfied ? 0 : (isAnonymous ? 1 : 0))
                .execute();
    }

    private void checkAndSubmit() {
        // With no tip text, an unsatisfied comment is submitted straight away, and isAnonymous
        // stays at its last value.
        if (TextUtils.isEmpty(tipsText)) {
            submitComment();
        } else {
            // The isShowing check keeps repeated taps from opening the dialog again.
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
        }
    }

    private CommentDialog tipDialog;
    /**
     * Overwritten by each labels response, so it always matches the currently chosen state.
     */
    private String tipsText;

    @Override
    protected void handleResponse(HttpUri method, ResponseBean bean) {
        super.handleResponse(method, bean);
        switch (method) {
            case GetCommentLable:
                List<LabelItem> labels = new ArrayList<>();
                JSONArray jsonArray = bean.json.optJSONArray("LableList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LabelLayout.Label label = new LabelLayout.Label();
                    label.text = jsonArray.optString(i);
                    labels.add(label);
                }
                labelAdapter.setItems(labels);
                // optString gives "" when TipsTxt is missing, which makes checkAndSubmit skip the
                // dialog.
                tipsText = bean.json.optString("TipsTxt");
                // The dialog text is only replaced when there is tip text. Stale text is never
                // shown, because an empty tipsText bypasses the dialog.
                if (!TextUtils.isEmpty(tipsText)) {
                    tipDialog.setContent(tipsText);
                }
                break;
            case InsertComment:
                showToast("评论成功");
                finish();
                break;
        }
    }

    @Override
    protected boolean handleClick(View view) {
        switch (view.getId()) {
            case R.id.okbtn:
                // A satisfied comment never shows the tip dialog. The early return still calls
                // super so the button is re-enabled.
                if (isSatisfied) {
                    submitComment();
                    return super.handleClick(view);
                }
                checkAndSubmit();
                break;
        }
        return super.handleClick(view);
    }

    @Override
    protected void initView() {
        courseId = getIntent().getIntExtra("id", courseId);
        titleBar.setTitle("课程评价");
        labelLayout = (LabelLayout) findViewById(R.id.labelLayout);
        labelLayout.setAdapter(labelAdapter);
        contentEdit = (EditText) findViewById(R.id.inputEt);
        tipDialog = new CommentDialog(this);
        tipDialog.listener = new CommentDialog.CommentListener() {
            @Override
            public void onChoice(boolean shiming) {
                // A true argument makes the comment named, so isAnonymous is false.
                isAnonymous = !shiming;
                submitComment();
            }
        };
        commentRadioGroup = (RadioGroup) findViewById(R.id.rg);
        commentRadioGroup.setOnCheckedChangeListener(this);
        // The listener is attached before this check, so the check triggers onCheckedChanged and
        // the first labels request. tipDialog and labelAdapter must already exist for the
        // response.
        commentRadioGroup.check(R.id.okRb);
        findViewById(R.id.okbtn).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.okRb:
                isSatisfied = true;
                break;
            case R.id.noRb:
                isSatisfied = false;
                break;
        }
        // Every change refetches labels, including the programmatic one from initView.
        requestLabels();
    }

    /**
     * Initialized when the object is constructed, so it exists before initView hands it to
     * labelLayout.
     */
    private LabelLayout.Adapter labelAdapter = new LabelLayout.Adapter() {
        @Override
        public View getView(final int position, boolean checked, View convertView) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_comment_label_checkbox, null);
            }
            CheckBox box=(CheckBox)convertView.findViewById(R.id.cb);
            box.setChecked(checked);
            box.setText(((LabelLayout.Label) getItem(position)).text);
            // A new listener is set on every bind and records the box's state on the item at this
            // position.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    labelAdapter.getItem(position).setChecked(isChecked);
                }
            });
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_comment_lesson);
    }
}
