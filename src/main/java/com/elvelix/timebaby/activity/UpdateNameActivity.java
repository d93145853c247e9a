/*
 * Edits a name passed in under "name" and, whenever the screen is left by either back path,
 * returns the field's current text under the same key with RESULT_OK.
 */
package com.elvelix.timebaby.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elvelix.timebaby.R;

public class UpdateNameActivity extends BaseActivity {
    private EditText nameEdit;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_update_name);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("修改姓名");
        nameEdit = (EditText) findViewById(R.id.nameTv);
        nameEdit.setText(name);
        nameEdit.clearFocus();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        name = intent.getStringExtra("name");
    }

    private void returnName() {
        // The text goes back unchecked, even when empty or unchanged; the starting intent is
        // reused, so its other extras return too.
        getIntent().putExtra("name", nameEdit.getText().toString());
        setResult(Activity.RESULT_OK, getIntent());
    }

    @Override
    protected void goBack() {
        returnName();
        super.goBack();
    }

    @Override
    public void onBackPressed() {
        returnName();
        super.onBackPressed();
    }
}
