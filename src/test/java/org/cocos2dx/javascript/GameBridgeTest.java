/*
 * Covers JSBinding calls that return or act locally with no wait on the server: the start-up
 * splash, device and app information, bundled images, the clipboard and the crash-test hook. Each
 * test runs on the AppActivity that BridgeTest has just built, and results come back as
 * JSBinding's return strings, mostly JSON, or as changes to the activity's views and system
 * services.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.view.ViewGroup;

import com.velvonex.api.ChannelApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/**
 * The game-side bridge jobs that need no server answer.
 */
public class GameBridgeTest extends BridgeTest {
    @Test
    public void appStartsWithASplashThatHideSplashRemoves() {
        // AppActivity publishes itself in the static app field, and its content view starts with
        // the splash as its sole child.
        assertSame(activity, AppActivity.app);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        JSBinding.hideSplash();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void deviceInfoGivesTheDevicesValues() throws Exception {
        ShadowBuild.setModel("Pixel Test");
        JSONObject info = new JSONObject(JSBinding.getDeviceInfo());
        // Exactly 13 keys are expected, so adding or dropping a field fails here even if the
        // checked ones still match.
        assertEquals(13, info.length());
        assertEquals("Pixel Test", info.getString("device_name"));
        assertEquals("android", info.getString("os_type"));
        assertEquals("mobile", info.getString("net_type"));
        assertEquals(Build.VERSION.RELEASE, info.getString("os_ver"));
        // device_uuid must equal ChannelApi.getDeviceId and stay the same on a second
        // getDeviceInfo call.
        assertEquals(ChannelApi.getDeviceId(activity), info.getString("device_uuid"));
        assertEquals(info.getString("device_uuid"), new JSONObject(JSBinding.getDeviceInfo()).getString("device_uuid"));
        assertEquals(Runtime.getRuntime().availableProcessors(), info.getInt("cpu_amount"));
    }

    @Test
    public void imageIsTheAgentPngInBase64OrEmptyWhenMissing() throws Exception {
        // getImage returns the asset's bytes in Base64; decoding them gives the 24 by 16
        // agent.png, and an unknown name yields an empty string rather than an exception.
        byte[] png = Base64.decode(JSBinding.getImage("{\"img_name\":\"agent.png\"}"), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(24, image.getWidth());
        assertEquals(16, image.getHeight());
        assertEquals("", JSBinding.getImage("{\"img_name\":\"missing.png\"}"));
    }

    @Test
    public void appInfoComesFromTheManifestAndTheConfig() throws Exception {
        // These values come from the test build's manifest and config: app 10001, channel 20,
        // package 3001.
        assertEquals("10001", JSBinding.getAppId());
        assertEquals("20", JSBinding.getChannelId());
        assertEquals("3001", JSBinding.getPackageId());
        assertEquals("MIX_YNXF", JSBinding.getGameAgent());
        assertEquals("org.cocos2dx.javascript", JSBinding.getAppPackageName());
        assertEquals("1", JSBinding.getAppVersionCode());
        assertEquals("1.0.0", JSBinding.getAppVersionName());
    }

    @Test
    public void pasteBoardHoldsTheValue() throws Exception {
        // The argument is JSON whose value field is copied as plain text into the primary clip.
        JSBinding.setPasteBoardContent("{\"value\":\"invite-42\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void testCrashThrowsTheCrashReportersExceptionAfterInit() {
        // The crash reporter is initialised before testCrash, whose RuntimeException message must
        // begin with the reporter's test text.
        JSBinding.initBugly();
        RuntimeException crash = assertThrows(RuntimeException.class, JSBinding::testCrash);
        assertTrue(crash.getMessage().startsWith("This Crash create for Test!"));
    }
}
