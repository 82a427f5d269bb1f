package com.velvonex.base.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The channel package's config: app, channel, package and ad ids, read from the SDK config file
 * in assets.
 */
public class PackageInfo {
    private static final String CONFIG_FILE = "velvonex_config.json";
    private static String appId = "";
    private static String channelId = "";
    private static String packageId = "";
    private static String adId = "";

    /**
     * Reads the config and keeps its ids. Returns the whole config, or an empty one when the file
     * is missing or broken.
     */
    public static JSONObject load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            appId = config.optString("app_id");
            channelId = config.optString("channel_id");
            packageId = config.optString("package_id");
            adId = config.optString("ad_id");
            return config;
        } catch (IOException | JSONException e) {
            Log.e("PackageInfo cannot read " + CONFIG_FILE + ": " + e);
            return new JSONObject();
        }
    }

    public static String getAppId() { return appId; }
    public static String getChannelId() { return channelId; }
    public static String getPackageId() { return packageId; }
    public static String getAdId() { return adId; }
}
