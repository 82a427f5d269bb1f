/*
 * load builds the plugins that the config names. each then runs a hook on all of them, in load
 * order, on the caller's thread.
 */
package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Creates the plugins that the SDK config lists and hands each hook on to all of them.
 */
public class PluginManager {
    private static final List<BasePlugin> PLUGINS = new ArrayList<>();

    public static synchronized void load(Context context) {
        // Cleared first, so a second load replaces the plugins instead of adding them twice.
        PLUGINS.clear();
        for (PluginBeanList.PluginBean bean : new PluginBeanList(PackageInfo.load(context).optJSONArray("plugins")).plugins) {
            try {
                // Needs a no-arg constructor and a BasePlugin type. A class that fails is logged
                // and skipped, and the rest still load.
                BasePlugin plugin = (BasePlugin) Class.forName(bean.pluginClass).getDeclaredConstructor().newInstance();
                plugin.mPluginBean = bean;
                plugin.initPlugin();
                PLUGINS.add(plugin);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e("PluginManager cannot load " + bean + ": " + e);
            }
        }
    }

    /**
     * Synchronized with load, so a hook never runs over a list that is being rebuilt.
     */
    public static synchronized void each(Consumer<BasePlugin> hook) {
        for (BasePlugin plugin : PLUGINS) {
            hook.accept(plugin);
        }
    }
}
