/*
 * Caches the views of a person row found under one item view and fills them from a
 * BasePersonModel, loading the avatar through Glide as a circle.
 */
package com.elvelix.timebaby.viewutil;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.model.BasePersonModel;
import com.elvelix.timebaby.view.CircleTransform;

public class PersonItemHolder {

    public ImageView avatarImg;
    public TextView nameText, addressText, addressDetailText;
    public TextView classNameText, lessonCountText, lessonTimeText;
    public TextView studyFormText, timeText, tagText;

    View itemView;

    public PersonItemHolder(View parentView) {
        this.itemView = parentView;
        avatarImg = (ImageView) findView(R.id.avatarImg);
        nameText = (TextView) findView(R.id.nameTv);
        classNameText = (TextView) findView(R.id.classNmTv);
        lessonCountText = (TextView) findView(R.id.lessonTv);
        lessonTimeText = (TextView) findView(R.id.longTv);
        addressDetailText = (TextView) findView(R.id.addressDetailTv);
        addressText = (TextView) findView(R.id.addressTv);
        studyFormText = (TextView) findView(R.id.typeTv);
        timeText = (TextView) findView(R.id.timeTv);
        tagText = (TextView) findView(R.id.tagTv);
        // The study form view is hidden from construction, and bind never shows it again, though
        // it still sets its text.
        studyFormText.setVisibility(View.GONE);

    }

    private View findView(int id) {
        return itemView.findViewById(id);
    }

    public void bind(BasePersonModel bean) {
        // A null model leaves whatever the views showed before.
        if (bean == null) return;
        nameText.setText(bean.PartyName);
        classNameText.setText(bean.CourseName);
        // Joining with an empty string passes text; an int passed to setText would be read as a
        // string resource id.
        lessonCountText.setText(bean.CourseNum + "");
        lessonTimeText.setText("节课(" + bean.CourseTime + "分)");
        addressText.setText(bean.CoreAddInfo);
        addressDetailText.setText(bean.CoreName);
        studyFormText.setText(bean.StudyForm);
        // PartyId 0 hides the tag; 1 and 2 show it again with their text.
        switch (bean.PartyId) {
            case 0:
                tagText.setVisibility(View.GONE);
                break;
            case 1:
                //老师
                tagText.setVisibility(View.VISIBLE);
                tagText.setText("师");
                break;
            case 2:
                //学生
                tagText.setVisibility(View.VISIBLE);
                tagText.setText("学");
                break;
            // Other ids change nothing, so a reused view keeps the tag state from its previous
            // bind.
            default:
                break;
        }
        timeText.setVisibility(View.GONE);
        // On load failure avatar_ic is shown; the image is centre-cropped, then cut to a circle by
        // CircleTransform, with no fade animation.
        Glide.with(itemView.getContext())
                .load(bean.PartyLogin)
                .error(R.drawable.avatar_ic)
                .centerCrop()
                .transform(new CircleTransform(itemView.getContext()))
                .dontAnimate()
                .into(avatarImg);
    }

    /**
     * These two let a caller hide the lesson count and length, which bind itself leaves as they
     * were.
     */
    public void setLessonCountVisible(boolean visible) {
        lessonCountText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLessonTimeVisible(boolean visible) {
        lessonTimeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
