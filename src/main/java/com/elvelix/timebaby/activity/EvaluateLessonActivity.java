/*
 * Shows the lesson evaluation layout under the default title bar and wires up no views or
 * requests.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;

import com.elvelix.timebaby.R;

public class EvaluateLessonActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentWithDefaultTitle(R.layout.act_evaluate_lesson);
    }

    @Override
    protected void initView() {

    }
}
