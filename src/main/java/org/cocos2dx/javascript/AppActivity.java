package org.cocos2dx.javascript;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.velvonex.base.plugin.PluginManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: shows a splash over the engine's view until the script hides it, and hands
 * its lifecycle on to the SDK's plugins.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity app;
    private View mSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // Placeholder splash: one solid colour over the content.
        mSplash = new View(this);
        mSplash.setBackgroundColor(Color.rgb(32, 96, 160));
        addContentView(mSplash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PluginManager.each(plugin -> plugin.onCreate(this));
    }

    public void hideSplash() {
        runOnUiThread(() -> {
            if (mSplash != null) {
                ((ViewGroup) mSplash.getParent()).removeView(mSplash);
                mSplash = null;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.each(plugin -> plugin.onResume(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginManager.each(plugin -> plugin.onPause(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginManager.each(plugin -> plugin.onDestroy(this));
    }
}
