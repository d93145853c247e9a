/*
 * Start-up screen that shows its layout and, after one second, opens the main screen and finishes
 * itself.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.view.View;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.util.Navigator;

public class LoadActivity extends BaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentWithTitle(R.layout.act_load, 0);
      View root = this.getWindow().getDecorView().getRootView();
      // Posting to the root view runs the check and the navigation on the UI thread after 1000 ms.
      root.postDelayed(new Runnable() {
         @Override
         public void run() {
            // Back pressed during the delay has already closed this screen: open nothing.
            if (isFinishing()) return;
            Navigator.from(LoadActivity.this, MainActivity.class).start();
            finish();
         }
      }, 1000);
   }

   @Override
   protected void initView() {
   }

}
