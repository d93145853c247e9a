/*
 * Shows the act_week_student_detail layout under the default title bar; initView adds nothing
 * further.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;

import com.elvelix.timebaby.R;

public class WeekStudentDetailActivity extends BaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_week_student_detail);
    }
}
