/*
 * Drives the plug-ins in a Robolectric test. The constructor creates each entry's class through
 * its no-argument constructor, hands every plug-in the same set-up Activity and files it under its
 * service name. Every answer from every call goes onto one shared queue, in the order the plug-ins
 * send them. A test calls a service, starts the requested activity if the flow needs it, then
 * takes answers one at a time.
 */
package com.calbemex.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calbemex.lab.plugin.LABPlugin;
import com.calbemex.lab.plugin.PluginCallbackContext;
import com.calbemex.lab.plugin.PluginEntry;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Does the LAB host's part under Robolectric: registers the plug-ins from their entries, hands each the running
 * Activity, calls them as a page does and collects their answers.
 */
public class LabHost {

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final BlockingQueue<JSONArray> answers = new LinkedBlockingQueue<JSONArray>();
    private final Map<String, LABPlugin> plugins = new HashMap<String, LABPlugin>();

    public LabHost(PluginEntry... entries) throws Exception {
        for (PluginEntry entry : entries) {
            LABPlugin plugin = (LABPlugin) entry.pluginClass.newInstance();
            plugin.initialize(activity);
            plugins.put(entry.service, plugin);
        }
    }

    /**
     * An unknown service name gives null from the map, so this throws NullPointerException instead
     * of answering.
     */
    public void call(String service, String args) throws Exception {
        plugins.get(service).execute(service, new JSONArray(args), new PluginCallbackContext() {
            @Override
            public void success(JSONArray message) {
                answers.add(message);
            }
        });
    }

    /** Plays Android: starts the activity that the last call asked for, by the class that its intent names. */
    public void startRequestedActivity() throws ClassNotFoundException {
        // getNextStartedActivity removes the recorded intent; with none pending it gives null, and
        // the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
    }

    /** Lets the main looper run, then waits for the next answer. */
    public JSONArray answer() throws InterruptedException {
        // Runs tasks already queued on the main looper before waiting, so answers that are posted
        // there are delivered first.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null after ten seconds with no answer, so a missing answer shows as null instead
        // of a hang.
        return answers.poll(10, TimeUnit.SECONDS);
    }
}
