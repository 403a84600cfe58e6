// Stand-in for the LAB hybrid-app host's plug-in registration: the service name the page calls and the class behind it.
package com.calbemex.lab.plugin;

public class PluginEntry {

    public final String service;
    public final Class pluginClass;
    public final boolean onload;

    public PluginEntry(String service, Class pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
