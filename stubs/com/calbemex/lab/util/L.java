// Stand-in for the LAB hybrid-app host's log helper: joins the parts and logs them through android.util.Log.
package com.calbemex.lab.util;

import android.util.Log;

public class L {

    public static void i(String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            message.append(part);
        }
        Log.i(tag, message.toString());
    }
}
