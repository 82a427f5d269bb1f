package com.velvonex.api;

import android.app.Application;

import com.velvonex.base.plugin.PluginManager;

/**
 * The SDK's application: loads the plugins and tells them the app was created.
 */
public class VelvonexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PluginManager.load(this);
        PluginManager.each(plugin -> plugin.onApplicationOnCreate(this));
    }
}
