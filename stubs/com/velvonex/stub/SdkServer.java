package com.velvonex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK's server (init, quick login, orders, role log, event report), not the real
 * service: a small HTTP server on 127.0.0.1 that answers from what it is sent. Orders stay unpaid
 * unless the caller puts their id in paidOrders; role logs and events are kept for reading.
 */
public class SdkServer {
    public final Set<String> knownAppIds = ConcurrentHashMap.newKeySet();
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    public final List<JSONObject> roleLogs = new CopyOnWriteArrayList<>();
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final Set<String> accounts = ConcurrentHashMap.newKeySet();
    private final AtomicInteger lastOrder = new AtomicInteger();
    private final HttpServer server;

    /**
     * Starts on a free port and points the SDK's RequestUrl settings at it, which must happen
     * before the SDK's Url class loads.
     */
    public SdkServer(String... appIds) throws IOException {
        knownAppIds.addAll(Arrays.asList(appIds));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("velvonex.base_url", url());
        System.setProperty("velvonex.spare_url", "http://localhost:" + server.getAddress().getPort());
        System.setProperty("velvonex.event_track_url", url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject in = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject data = new JSONObject();
            answer.put("code", 0).put("msg", "ok").put("data", data);
            switch (exchange.getRequestURI().getPath()) {
                case "/app/init":
                    if (knownAppIds.contains(in.optString("app_id"))) {
                        data.put("privacy_url", url() + "/privacy");
                    } else {
                        answer.put("code", 1001).put("msg", "unknown app_id " + in.optString("app_id"));
                    }
                    break;
                case "/account/quick":
                    String userId = "u" + UUID.nameUUIDFromBytes(in.optString("device_id").getBytes(StandardCharsets.UTF_8));
                    data.put("user_id", userId).put("access_token", UUID.randomUUID().toString())
                            .put("is_new", accounts.add(userId));
                    break;
                case "/go/place":
                    data.put("order_id", "VX" + lastOrder.incrementAndGet()).put("pay_type", "h5");
                    break;
                case "/go/status":
                    data.put("status", paidOrders.contains(in.optString("order_id")) ? 1 : 0);
                    break;
                case "/log/role":
                    roleLogs.add(in);
                    break;
                case "/api/v1/sdk/report":
                    events.add(in);
                    break;
                default:
                    answer.put("code", 404).put("msg", "no endpoint " + exchange.getRequestURI().getPath());
            }
        } catch (Exception e) {
            answer = new JSONObject(Map.of("code", 500, "msg", e.toString()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
