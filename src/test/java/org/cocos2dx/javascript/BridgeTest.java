/*
 * Base for the Robolectric tests: the static SERVER field is built when the class initialises,
 * before any test method runs, and each test then starts AppActivity afresh. startApp clears the
 * static flags and singletons, the recorded bridge scripts and the server's logs, so one test's
 * state cannot leak into the next. waitFor, told and initSdk let subclasses follow asynchronous
 * SDK work by idling the main looper and checking which NativeCallback scripts were evaluated.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.db.DBManager;
import com.velvonex.base.db.OrderDao;
import com.velvonex.stub.SdkServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in before the SDK's Url class loads, then the app, as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {
    protected static final SdkServer SERVER = start();
    protected AppActivity activity;

    /**
     * A static field initialiser cannot throw checked exceptions, so the server's IOException is
     * wrapped in an unchecked one.
     */
    private static SdkServer start() {
        try {
            // 10001 is the app id the server accepts at init; ChannelJobsTest removes it from
            // knownAppIds to force an init failure.
            return new SdkServer("10001");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startApp() throws Exception {
        // Robolectric keeps static state between tests: start each from a fresh process's state.
        for (String flag : new String[]{"isSDKInit", "isDuringInit", "isLoginAfterInit"}) {
            reset(JSBinding.class, flag, false);
        }
        // The singleton fields go back to null, the value they hold before first use in a new
        // process.
        reset(ChannelApi.class, "mInstance", null);
        reset(OrderDao.class, "mInstance", null);
        reset(DBManager.class, "mInstance", null);
        // Cleared before the activity is built, so scripts it evaluates while starting stay
        // visible to the test.
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        SERVER.events.clear();
        SERVER.roleLogs.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Writes a static field by reflection, which also reaches private fields; the name must be
     * declared on that exact class or getDeclaredField throws NoSuchFieldException.
     */
    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Lets the main looper and its timers run until done holds, or fails.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each idling 500 ms of looper time and sleeping 10 ms of real time so
        // replies from the server's threads can land: at least 3 s of wall time before the final
        // assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static boolean told(String call) {
        // Matches the whole script string, so call must include the parentheses and any arguments,
        // as in onSDKInitSuccess().
        return Cocos2dxJavascriptJavaBridge.EVALUATED.contains("NativeCallback.SDKMgr." + call);
    }

    protected static void initSdk() throws InterruptedException {
        // Returns once the script has been told of success, or fails through waitFor if it never
        // is.
        JSBinding.Init();
        waitFor(() -> told("onSDKInitSuccess()"));
    }
}
