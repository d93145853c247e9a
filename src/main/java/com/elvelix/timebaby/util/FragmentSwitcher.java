package com.elvelix.timebaby.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shows one fragment of the map in the container. A fragment is added on first use, and the
 * others stay added but hidden.
 */
public class FragmentSwitcher {
    private FragmentActivity activity;
    private int containerId;
    private Map<Object, Fragment> fragments;
    // Added by this switcher: a RadioGroup.check can ask twice before the first commit has run.
    private Set<Fragment> added = new HashSet<>();

    public FragmentSwitcher(FragmentActivity activity, int containerId, Map<Object, Fragment> fragments) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragments = fragments;
    }

    public void showFragment(int key) {
        Fragment target = fragments.get(key);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments.values()) {
            if (fragment != target && added.contains(fragment)) {
                transaction.hide(fragment);
            }
        }
        if (!added.add(target)) {
            transaction.show(target);
        } else {
            transaction.add(containerId, target);
        }
        transaction.commitAllowingStateLoss();
    }
}
