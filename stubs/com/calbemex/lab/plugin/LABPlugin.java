// Stand-in for the LAB hybrid-app host's plug-in base class: only what the plug-ins use.
package com.calbemex.lab.plugin;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class LABPlugin {

    protected Activity activity;
    protected Context context;

    /**
     * The host hands the plug-in the running Activity before it calls execute.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public abstract boolean execute(String action, JSONArray args, PluginCallbackContext callbackContext) throws JSONException;
}
