package com.velvonex.base.url;

/**
 * The SDK server's hosts, read from system properties so that each run points them at its own
 * server. They are read once, when the class loads.
 */
public class RequestUrl {
    public static final String BASE_URL = System.getProperty("velvonex.base_url", "http://127.0.0.1:8080");
    public static final String SPARE_URL = System.getProperty("velvonex.spare_url", BASE_URL);
    public static final String EVENT_TRACK_URL = System.getProperty("velvonex.event_track_url", BASE_URL);
}
