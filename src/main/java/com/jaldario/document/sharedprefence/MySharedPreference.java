/*
 * Wraps one private preferences file named MY_SHARE that holds string values. getData reads a key
 * and returns an empty string when the key is absent; putData writes one key. The key constants
 * describe three numbered slots, each with a path, a time and a dd value, plus a size.
 * registerChange and unRegisterChange attach and detach this object as a change listener, and its
 * callback does nothing.
 */
package com.jaldario.document.sharedprefence;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference implements SharedPreferences.OnSharedPreferenceChangeListener{
    private SharedPreferences sharedPreferences;
    private Context context;

    public static final String NAME = "MY_SHARE";
    public static final String DD1 = "dd1";
    public static final String DD2 = "dd2";
    public static final String DD3 = "dd3";
    public static final String TIME_1 = "time_1";
    public static final String TIME_2 = "time_2";
    public static final String TIME_3 = "time3";
    public static final String SIZE = "size";

    public static final String PATH_FILE_1 = "path_file_1";
    public static final String PATH_FILE_2 = "path_file_2";
    public static final String PATH_FILE_3 = "path_file_3";

    public MySharedPreference(Context context){
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app, and every wrapper built with the
        // same name reads the same stored data.
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getData(String key){
        return sharedPreferences.getString(key, "");
    }

    public boolean putData(String key, String value){
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString(key, value);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded, so callers can check the result.
        return e.commit();
    }

    public void registerChange(){
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    public void unRegisterChange(){
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
