/*
 * The static methods build event maps that share the event kind, channel, the package's ids, the
 * ad id and the time. Only saveEvent posts an event to the event endpoint, and it logs any
 * failure.
 */
package com.velvonex.base.statistics;

import com.velvonex.base.bean.Order;
import com.velvonex.base.network.HttpRequest;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the plugins' register, login and pay events and reports them to the event server.
 */
public class EventTrackingUtil {
    private static final EventTrackingUtil INSTANCE = new EventTrackingUtil();

    public static EventTrackingUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the map only; nothing is sent until saveEvent is called.
     */
    public static Map<String, Object> uploadRegisterEvent(String channel, int status) {
        Map<String, Object> event = event("register", channel);
        event.put("status", status);
        return event;
    }

    public static Map<String, Object> uploadLoginEvent(String channel) {
        return event("login", channel);
    }

    public static Map<String, Object> uploadPayEvent(int status, String channel, Order order) {
        Map<String, Object> event = event("pay", channel);
        event.put("status", status);
        // The server's order id, so this is empty before the order is placed.
        event.put("order_id", order.getVelvonexOrderId());
        event.put("money", order.getMoney());
        return event;
    }

    private static Map<String, Object> event(String kind, String channel) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", kind);
        event.put("channel", channel);
        // Read from PackageInfo, so these are "" before the config is loaded.
        event.put("app_id", PackageInfo.getAppId());
        event.put("channel_id", PackageInfo.getChannelId());
        event.put("package_id", PackageInfo.getPackageId());
        event.put("ad_id", PackageInfo.getAdId());
        // Unix seconds taken when the map is built, not when it is sent.
        event.put("time", TimeUtil.unixTime());
        return event;
    }

    public void saveEvent(final Map<String, Object> event) {
        // No result reaches the caller; a non-zero code is only logged.
        HttpRequest.post(Url.BY_EVENT_TRACK, event, (code, msg, data) -> {
            if (code != 0) {
                Log.e("EventTrackingUtil saveEvent " + event.get("event") + " failed: " + msg);
            }
        });
    }
}
