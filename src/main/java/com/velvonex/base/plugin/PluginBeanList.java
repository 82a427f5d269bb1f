/*
 * Turns the config's plugins array into a list of name and class pairs for PluginManager to build.
 */
package com.velvonex.base.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins that the SDK config lists, each with its name (like plugin_xxx) and its class.
 */
public class PluginBeanList {
    final List<PluginBean> plugins = new ArrayList<>();

    PluginBeanList(JSONArray array) {
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // A missing name or class key becomes "".
            plugins.add(new PluginBean(item.optString("name"), item.optString("class")));
        }
    }

    public static class PluginBean {
        private final String pluginName;
        /**
         * Package-private so that PluginManager can read it when it builds the plugin.
         */
        final String pluginClass;

        PluginBean(String pluginName, String pluginClass) {
            this.pluginName = pluginName;
            this.pluginClass = pluginClass;
        }

        public String getPluginName() {
            return pluginName;
        }

        @Override
        public String toString() {
            // Used in PluginManager's load error logs.
            return pluginName + "(" + pluginClass + ")";
        }
    }
}
