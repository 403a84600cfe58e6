// Stand-in for the LAB hybrid-app host's callback to the page: the host hands one to each execute call.
package com.calbemex.lab.plugin;

import org.json.JSONArray;

public abstract class PluginCallbackContext {

    public abstract void success(JSONArray message);

    public void success(String first, String second, String third) {
        JSONArray message = new JSONArray();
        message.put(first);
        message.put(second);
        message.put(third);
        success(message);
    }
}
