/*
 * Fronts the SDK for the game, and passes each outcome both to the game's listener and to every
 * loaded plugin. init loads the package config and the database, then posts the ids to the init
 * endpoint. Only when that succeeds does it keep the privacy URL, tell the plugins and resume
 * polling for stored orders that have not arrived. login, pay and role reports post to their own
 * endpoints, and HttpRequest delivers every answer on the main thread. The calls share state: init
 * keeps the activity that login, the hooks and showPrivacy use, so init must run first, and
 * onLoginResponse keeps the user that pay requires and logout clears. pay places an order, stores
 * it and polls its status on a main-thread handler, one query every 3000 ms, until it arrives or
 * five tries are used.
 */
package com.velvonex.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.DBManager;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.network.HttpRequest;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK facade that the game calls. Server answers and listener calls come on the main thread.
 */
public class ChannelApi {
    private static final String SDK_VERSION = "1.0.0";
    /**
     * An order's status is asked for at most this many times, this many milliseconds apart.
     */
    private static final int ORDER_POLLING_TIMES = 5;
    /**
     * If OrderDao counts a fresh order from 0, an order that never arrives gets its last query
     * about 15 s after placement, plus the time each request takes.
     */
    private static final long ORDER_POLLING_DELAY = 3000;

    private static ChannelApi mInstance;
    /**
     * Bound to the main looper, so the delayed poll steps run on the same thread where HttpRequest
     * delivers its answers.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only init sets this, so login, showPrivacy and the plugin hooks need init to have run first.
     */
    private Activity mActivity;
    /**
     * Set by onLoginResponse and cleared by logout. pay fails without it, and uploadRoleInfo then
     * sends an empty user_id.
     */
    private UserInfo mUserInfo;
    /**
     * Only one listener is held, and a second call replaces the first.
     */
    private LogoutListener mLogoutListener;
    /**
     * Stays null until an init answer with code 0 arrives. After that, optString turns a missing
     * key into "", not null.
     */
    private String mPrivacyUrl;

    /**
     * Synchronized so that two first callers cannot each build an instance.
     */
    public static synchronized ChannelApi getInstance() {
        if (mInstance == null) {
            mInstance = new ChannelApi();
        }
        return mInstance;
    }

    /**
     * A device id made once and kept in the SDK's preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        // The class lock keeps two first calls from both seeing null and storing different ids.
        SharedPreferences preferences = context.getSharedPreferences("velvonex", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a later call in the same process reads this id.
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public void init(final Activity activity, final InitListener listener) {
        mActivity = activity;
        // Must run before ids(), which reads the ids that PackageInfo keeps; before a load they
        // are all "".
        PackageInfo.load(activity);
        // Opened before the request, because the answer handler and pay use OrderDao over this
        // database.
        DBManager.init(activity);
        Map<String, Object> params = ids();
        params.put("sdk_version", SDK_VERSION);
        params.put("device_id", getDeviceId(activity));
        HttpRequest.init(params, (code, msg, data) -> {
            // Any non-zero code ends init here, including -1 from a network or parse error.
            // Plugins then get no onInit, no orders resume and mPrivacyUrl stays null.
            if (code != 0) {
                listener.initFail(code, msg);
                return;
            }
            mPrivacyUrl = data.optString("privacy_url");
            PluginManager.each(plugin -> plugin.onInit(activity));
            // Resumed orders poll without a listener, so only the plugins learn how they end.
            for (Order order : OrderDao.getInstance().getNoArrivedOrder(ORDER_POLLING_TIMES)) {
                pollOrder(order, null);
            }
            // Runs before any resumed poll is answered, since each poll waits 3000 ms before it
            // sends its query.
            listener.initSuccess();
        });
    }

    /**
     * The quick login by device id. An answer that says the account is new counts as a register.
     */
    public void login(final LoginListener listener) {
        Map<String, Object> params = ids();
        params.put("device_id", getDeviceId(mActivity));
        HttpRequest.quickLogin(params, (code, msg, data) -> {
            if (code != 0) {
                listener.onLoginFail(code, msg);
                return;
            }
            // optBoolean gives false when is_new is missing, so only an explicit true reports a
            // register.
            if (data.optBoolean("is_new")) {
                PluginManager.each(plugin -> plugin.onRegister(mActivity, true));
            }
            // The game gets the raw data object as a string. No user is kept until the game calls
            // onLoginResponse.
            listener.onLoginSuccess(data.toString());
        });
    }

    public void onLoginResponse(final UserInfo userInfo) {
        mUserInfo = userInfo;
        PluginManager.each(plugin -> plugin.onLoginResponse(mActivity, userInfo));
    }

    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    public void logout() {
        // Read before clearing, so the listener learns whether a user was logged in. The user is
        // cleared even when no listener is set.
        boolean loggedIn = mUserInfo != null;
        mUserInfo = null;
        if (mLogoutListener == null) {
            return;
        }
        if (loggedIn) {
            mLogoutListener.onLogoutSuccess();
        } else {
            mLogoutListener.onLogoutFail();
        }
    }

    /**
     * Places the order, stores it and polls its status until it arrives or the tries run out.
     */
    public void pay(final Order order, final PayListener listener) {
        // With no user, the order fails at once through payFail: no request is sent and nothing is
        // stored.
        if (mUserInfo == null) {
            Log.e("ChannelApi pay without a logged-in user");
            payFail(order, listener);
            return;
        }
        Map<String, Object> params = ids();
        params.put("user_id", mUserInfo.getUserId());
        params.put("access_token", mUserInfo.getAccessToken());
        params.put("cp_order_id", order.getCpOrderId());
        params.put("money", order.getMoney());
        params.put("product_id", order.getProductId());
        params.put("product_name", order.getProductName());
        params.put("product_count", order.getProductCount());
        params.put("product_description", order.getProductDescription());
        params.put("notify_url", order.getNotifyUrl());
        params.put("extra", order.getPayExtraData());
        // A failed placement is never stored or polled, so init will not resume it.
        HttpRequest.placeOrder(params, (code, msg, data) -> {
            if (code != 0) {
                Log.e("ChannelApi pay place failed: " + msg);
                payFail(order, listener);
                return;
            }
            // The server's order id becomes the key for storage, polling and the success callback.
            order.setVelvonexOrderId(data.optString("order_id"));
            order.setPayType(data.optString("pay_type"));
            // Stored before the first poll, because each query updates this order's retry count in
            // storage.
            OrderDao.getInstance().addOrder(order);
            pollOrder(order, listener);
        });
    }

    private void pollOrder(final Order order, final PayListener listener) {
        final String orderId = order.getVelvonexOrderId();
        // Each step waits, sends one query, then either finishes or schedules the next step, so at
        // most one query per order is waiting for an answer.
        mHandler.postDelayed(() -> {
            Map<String, Object> params = ids();
            params.put("order_id", orderId);
            HttpRequest.queryOrder(params, (code, msg, data) -> {
                // Counted on every answer, errors included, so network failures use up tries too.
                // For example, a returned 1 to 4 repeats the poll and a returned 5 fails the
                // order.
                int retryTime = OrderDao.getInstance().updateOrderRetryTime(orderId);
                // Only status 1 counts as arrived. Any other status, or a non-zero code, counts as
                // not yet arrived.
                if (code == 0 && data.optInt("status") == 1) {
                    OrderDao.getInstance().setOrderArrived(orderId);
                    if (listener != null) {
                        listener.paySuccess(orderId);
                    }
                    // Plugins hear of the success after the listener, including for resumed orders
                    // that have no listener.
                    PluginManager.each(plugin -> plugin.onPaySuccess(mActivity, order));
                } else if (retryTime >= ORDER_POLLING_TIMES) {
                    payFail(order, listener);
                } else {
                    pollOrder(order, listener);
                }
            });
        }, ORDER_POLLING_DELAY);
    }

    /**
     * The listener is null for orders that init resumes; plugins are told in every case.
     */
    private void payFail(final Order order, PayListener listener) {
        if (listener != null) {
            listener.payFail();
        }
        PluginManager.each(plugin -> plugin.onPayFail(mActivity, order));
    }

    public void uploadRoleInfo(final Role role, final int reportType) {
        Map<String, Object> params = ids();
        params.put("report_type", reportType);
        // Sends "" rather than null when nobody is logged in.
        params.put("user_id", mUserInfo != null ? mUserInfo.getUserId() : "");
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getRoleName());
        params.put("role_level", role.getRoleLevel());
        params.put("rebirth_level", role.getRebirthLevel());
        params.put("vip_level", role.getVipLevel());
        params.put("balance", role.getBalance());
        params.put("party_name", role.getPartyName());
        params.put("role_create_time", role.getRoleCreateTime());
        params.put("role_update_time", role.getRoleUpdateTime());
        params.put("specific_server_id", role.getSpecificServerId());
        params.put("server_start_time", role.getServerStartTime());
        params.put("combat_power", role.getCombatPower());
        // The answer is only logged, and the game gets no result.
        HttpRequest.uploadRole(params, (code, msg, data) -> {
            if (code != 0) {
                Log.e("ChannelApi uploadRoleInfo failed: " + msg);
            }
        });
        // Plugins are told at once, without waiting for the server's answer.
        PluginManager.each(plugin -> plugin.uploadRoleInfo(mActivity, role, reportType));
    }

    public void exit(final Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> {
                    // Plugins get onExit before the game's exitSuccess. Cancel skips the plugins.
                    PluginManager.each(plugin -> plugin.onExit(activity));
                    listener.exitSuccess();
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.exitCancel())
                .show();
    }

    public void showPrivacy() {
        // null means no init has succeeded yet. After a success an absent URL is "", and it is
        // still opened.
        if (mPrivacyUrl == null) {
            Log.e("ChannelApi showPrivacy before a successful init");
            return;
        }
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPrivacyUrl)));
    }

    public String getAppId() {
        return PackageInfo.getAppId();
    }

    public String getChannelId() {
        return PackageInfo.getChannelId();
    }

    public String getPackageId() {
        return PackageInfo.getPackageId();
    }

    /**
     * Builds a fresh map on each call, so callers can add their own keys without touching other
     * requests.
     */
    private static Map<String, Object> ids() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", PackageInfo.getAppId());
        params.put("channel_id", PackageInfo.getChannelId());
        params.put("package_id", PackageInfo.getPackageId());
        return params;
    }
}
