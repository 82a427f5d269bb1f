/*
 * Drives the SDK as the script would, calling JSBinding's static methods, then judges the outcome
 * from the NativeCallback scripts the bridge recorded, from the order store, and from what the
 * local server logged in events and roleLogs. Because the SDK answers asynchronously, most tests
 * block in waitFor until the expected script or server record appears. loginUser and payEvent are
 * shared steps: the first inits the SDK and feeds it a login answer, the second picks out the
 * single pay event reported to the server.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.velvonex.base.bean.Order;
import com.velvonex.base.db.OrderDao;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The SDK jobs as the script calls them through JSBinding, against the server stand-in.
 */
public class ChannelJobsTest extends BridgeTest {
    /**
     * Order JSON as the script passes it to pay; its price of 600 is the money the reported pay
     * event must show.
     */
    private static final String ORDER = "{\"price\":600,\"order_id\":\"cp1\",\"goods_id\":\"g1\",\"goods_name\":\"Gems\","
            + "\"num\":1,\"goods_desc\":\"60 gems\",\"pay_callback\":\"http://127.0.0.1/cb\",\"extra\":\"x\"}";

    @Test
    public void initSucceedsAndARepeatReportsSuccessAgain() throws Exception {
        // The second Init is counted with no waiting, so an SDK that is already initialised
        // evaluates onSDKInitSuccess again at once, making two identical scripts.
        initSdk();
        JSBinding.Init();
        assertEquals(2, org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.EVALUATED.stream()
                .filter("NativeCallback.SDKMgr.onSDKInitSuccess()"::equals).count());
    }

    @Test
    public void initFailsForAnAppIdTheServerDoesNotKnow() throws Exception {
        // Without the id the server answers /app/init with code 1001; the finally restores it
        // because SERVER is shared by every test.
        SERVER.knownAppIds.remove("10001");
        try {
            JSBinding.Init();
            waitFor(() -> told("onSDKInitFailure()"));
            assertFalse(told("onSDKInitSuccess()"));
        } finally {
            SERVER.knownAppIds.add("10001");
        }
    }

    @Test
    public void loginAskedBeforeInitRunsOnceInitSucceeds() throws Exception {
        // Login before init reports init failure at once, yet the request is kept: after initSdk
        // the login succeeds with no second login call.
        JSBinding.login();
        assertTrue(told("onSDKInitFailure()"));
        initSdk();
        waitFor(() -> org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.EVALUATED.stream()
                .anyMatch(s -> s.startsWith("NativeCallback.SDKMgr.onLoginSuccess(\"{") && s.contains("user_id")));
    }

    @Test
    public void paidOrderIsStoredArrivesAndTellsPluginsOfSuccess() throws Exception {
        loginUser();
        JSBinding.pay(ORDER);
        // The order id is chosen by the server at placing, so it is read back from the store
        // before being marked paid.
        waitFor(() -> !OrderDao.getInstance().getNoArrivedOrder(5).isEmpty());
        String orderId = OrderDao.getInstance().getNoArrivedOrder(5).get(0).getVelvonexOrderId();
        // With the id in paidOrders the status check answers 1, and waitFor keeps the looper
        // running until the SDK marks the order arrived.
        SERVER.paidOrders.add(orderId);
        waitFor(() -> OrderDao.getInstance().getOrder(orderId).isArrived());
        JSONObject event = payEvent();
        assertEquals(1, event.getInt("status"));
        assertEquals(orderId, event.getString("order_id"));
        assertEquals(600, event.getInt("money"));
    }

    @Test
    public void unpaidOrderFailsWhenItsTriesRunOut() throws Exception {
        loginUser();
        JSBinding.pay(ORDER);
        // No id is marked paid here, so every status check answers 0 and the test waits for the
        // failed pay event instead.
        waitFor(() -> SERVER.events.stream().anyMatch(e -> "pay".equals(e.optString("event"))));
        JSONObject event = payEvent();
        assertEquals(0, event.getInt("status"));
        Order order = OrderDao.getInstance().getOrder(event.getString("order_id"));
        assertFalse(order.isArrived());
        // The order stays stored and not arrived, yet a bound of 5 no longer lists it, so its
        // retry count has reached 5 or more.
        assertTrue(OrderDao.getInstance().getNoArrivedOrder(5).isEmpty());
    }

    @Test
    public void payWithoutLoginFailsAndPlacesNothing() throws Exception {
        initSdk();
        JSBinding.pay(ORDER);
        // Without login the first server event is the pay report with status 0, and no order is
        // stored.
        waitFor(() -> !SERVER.events.isEmpty());
        assertEquals(0, payEvent().getInt("status"));
        assertTrue(OrderDao.getInstance().getNoArrivedOrder(5).isEmpty());
    }

    @Test
    public void loginResponseIsTrackedWithThePluginsChannel() throws Exception {
        loginUser();
        // The login answer is reported as the first event, under the channel adstub of the loaded
        // plugin_adstub and with app id 10001.
        waitFor(() -> !SERVER.events.isEmpty());
        JSONObject event = SERVER.events.get(0);
        assertEquals("login", event.getString("event"));
        assertEquals("adstub", event.getString("channel"));
        assertEquals("10001", event.getString("app_id"));
    }

    @Test
    public void roleUploadReachesTheServerWithItsReportType() throws Exception {
        loginUser();
        // level reaches the server as role_level and report_type 2 passes through, while user_id
        // u1 comes from the login answer, not from this JSON.
        JSBinding.upload("{\"svr_id\":\"s1\",\"svr_name\":\"One\",\"role_id\":\"r9\",\"role_name\":\"Ann\",\"level\":12,"
                + "\"reborn_lv\":0,\"vip\":3,\"gold\":50,\"family_name\":\"Fox\",\"create_tsp\":1,\"update_tsp\":2,"
                + "\"sp_svr_id\":\"\",\"sp_svr_open_tsp\":0,\"fight_value\":900,\"report_type\":2}");
        waitFor(() -> !SERVER.roleLogs.isEmpty());
        JSONObject role = SERVER.roleLogs.get(0);
        assertEquals("Ann", role.getString("role_name"));
        assertEquals(12, role.getInt("role_level"));
        assertEquals(2, role.getInt("report_type"));
        assertEquals("u1", role.getString("user_id"));
    }

    @Test
    public void exitConfirmTellsTheScriptAndCancelDoesNot() throws Exception {
        JSBinding.exit();
        // Cancel first: after idling the looper no exit script may appear; then the confirm button
        // on a fresh dialog must bring onExitSuccess.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(told("onExitSuccess()"));
        JSBinding.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> told("onExitSuccess()"));
    }

    @Test
    public void logoutTellsTheScript() throws Exception {
        loginUser();
        JSBinding.logout();
        // Checked with no waiting, so logout tells the script synchronously.
        assertTrue(told("onLogoutSuccess()"));
    }

    @Test
    public void showPrivacyOpensTheAddressInitGave() throws Exception {
        initSdk();
        JSBinding.showPrivacy();
        // The address is the privacy_url from the init answer, which the server builds from its
        // own URL, so it needs initSdk first.
        assertEquals(SERVER.url() + "/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static void loginUser() throws Exception {
        initSdk();
        // The login answer goes straight to loginResponse, so u1 is the user_id later role logs
        // carry.
        JSBinding.loginResponse("{\"access_token\":\"t1\",\"user_id\":\"u1\",\"unique_id\":\"q1\"}");
    }

    private static JSONObject payEvent() {
        // Exactly one pay event is asserted, so a repeated report also fails the test.
        List<JSONObject> pays = SERVER.events.stream().filter(e -> "pay".equals(e.optString("event"))).toList();
        assertEquals(1, pays.size());
        return pays.get(0);
    }
}
