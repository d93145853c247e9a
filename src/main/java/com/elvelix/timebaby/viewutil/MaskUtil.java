/*
 * Shows a full-screen image overlay on an activity the first time a given key is seen, and removes
 * it when tapped.
 */
package com.elvelix.timebaby.viewutil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvelix.timebaby.R;
import com.elvelix.timebaby.util.Prefs;

public class MaskUtil {

    public static void showOnceOverlay(final Activity activity, String uri, int resid) {
        // The key is a Prefs flag that defaults to true; it is set to false before the overlay is
        // added, so the overlay shows at most once even if never dismissed.
        boolean isFirstShow = Prefs.getBoolean(uri, true);
        if (isFirstShow) {
            Prefs.put(uri, false);
            final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // The inflated layout serves only as the container; passing root with false gives it
            // the parent's layout params without attaching it, since root.addView attaches it
            // below.
            final ViewGroup overlay = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.layout_basepickerview, root, false);
            overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View mask = new View(overlay.getContext());
            mask.setBackgroundResource(resid);
            overlay.addView(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(overlay);
            mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    root.removeView(overlay);
                }
            });
        }
    }
}
