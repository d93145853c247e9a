package com.elvelix.timebaby.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Builds an Intent for cls and starts it: Navigator.from(this, XActivity.class).putExtra(..).start().
 * From a Fragment the start goes through the fragment, so its onActivityResult gets the result.
 */
public class Navigator {
    private Context context;
    private Fragment fragment;
    private Intent intent;

    private Navigator(Context context, Fragment fragment, Class<?> cls) {
        this.context = context;
        this.fragment = fragment;
        this.intent = new Intent(context, cls);
    }

    public static Navigator from(Context context, Class<?> cls) {
        return new Navigator(context, null, cls);
    }

    public static Navigator from(Fragment fragment, Class<?> cls) {
        return new Navigator(fragment.getActivity(), fragment, cls);
    }

    public Navigator putExtra(String name, int value) {
        intent.putExtra(name, value);
        return this;
    }

    public Navigator putExtra(String name, long value) {
        intent.putExtra(name, value);
        return this;
    }

    public Navigator putExtra(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    public Navigator putExtra(String name, Serializable value) {
        intent.putExtra(name, value);
        return this;
    }

    public Navigator putExtra(String name, Parcelable value) {
        intent.putExtra(name, value);
        return this;
    }

    /**
     * A context that is not an Activity (application, adapter context) starts a new task.
     */
    public void start() {
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    // Needs an Activity or a Fragment
    public void startForResult(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
