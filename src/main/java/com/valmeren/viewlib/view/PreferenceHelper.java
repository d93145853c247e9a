/*
 * Reads and writes long values in a SharedPreferences file named after the app's package. The
 * constructor sets that name and then fills the static preferences and editor, so whichever
 * instance was built last decides what every instance uses. getInstance creates one instance
 * lazily and returns it from then on. putLong writes through the shared editor and commits at
 * once.
 */
package com.valmeren.viewlib.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences帮助类
 */
public class PreferenceHelper {
    private static PreferenceHelper instance = null;
    private static SharedPreferences preferences = null;
    private static SharedPreferences.Editor editor = null;
    /**
     * The constructor always replaces this default with the package name before the file is
     * opened.
     */
    private String preName = "demoapp_preferences";
    private Context context;

    /**
     * Public, so each new instance overwrites the shared static preferences and editor.
     */
    public PreferenceHelper(Context context){
        this.context = context;
        // 获取app的包名来作为xml文件名
        preName = context.getPackageName();
        initPreferences();
        initEditor();
    }

    public static PreferenceHelper getInstance(Context context){
        // Once an instance exists, the context passed on later calls is ignored.
        if(instance == null){
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /**
     * 获取一个以包名作为xml名的SharedPreferences
     */
    public SharedPreferences initPreferences() {

        return preferences = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
    }

    /**
     * The int default is widened to long, so defaults beyond the int range cannot be passed.
     */
    public long getLong(String key, int defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {

        editor.putLong(key, value);
        // commit writes synchronously, so the value is stored before putLong returns.
        editor.commit();
    }

    public SharedPreferences.Editor initEditor(){
        return editor = context.getSharedPreferences(preName, Context.MODE_PRIVATE).edit();
    }
}
