/*
 * Lets the user choose male or female and hands the choice back to the caller. Each row click
 * shows its own check image, hides the other and stores the value; leaving by the title bar's back
 * action or the system back key puts it in the result under "sex" with RESULT_OK.
 */
package com.elvelix.timebaby.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvelix.timebaby.R;

public class UpdataSexActivity extends BaseActivity {
    private View manView;
    private View womanView;
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_updata_sex);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("性别");
        manView = findViewById(R.id.manRl);
        womanView = findViewById(R.id.womanRl);
        manView.setOnClickListener(this);
        womanView.setOnClickListener(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Returned as is, null included, if neither row is clicked.
        sex=intent.getStringExtra("sex");
    }

    @Override
    protected boolean handleClick(View v) {
        switch (v.getId()) {
            case R.id.manRl:
                manView.findViewById(R.id.img).setVisibility(View.VISIBLE);
                womanView.findViewById(R.id.img).setVisibility(View.GONE);
                sex="男";
                break;
            case R.id.womanRl:
                manView.findViewById(R.id.img).setVisibility(View.GONE);
                womanView.findViewById(R.id.img).setVisibility(View.VISIBLE);
                sex="女";
                break;
        }
        return super.handleClick(v);
    }

    private void returnSex(){
        // The result is the intent that started this screen, so any other extras it carried go
        // back with it.
        getIntent().putExtra("sex",sex);
        setResult(Activity.RESULT_OK,getIntent());
    }

    @Override
    protected void goBack() {
        returnSex();
        super.goBack();
    }

    @Override
    public void onBackPressed() {
        returnSex();
        super.onBackPressed();
    }
}
