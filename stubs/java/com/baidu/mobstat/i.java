// Stand-in for the analytics service: records the start and every event and page end it is sent
// in `sent`, for reading back.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class i {
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    private static String appKey;
    private static String channel;

    /** Context, debug and session settings: nothing to record. */
    public static void a(Context context) {
    }

    public static void a(boolean debug) {
    }

    public static void a(Context context, int sessionTimeout) {
    }

    public static void a(String key) {
        appKey = key;
    }

    public static void a(Context context, String channelName, boolean save) {
        channel = channelName;
    }

    public static void a(Context context, h policy, int interval, boolean wifiOnly) {
        sent.add("start:" + appKey + ":" + channel + ":" + policy);
    }

    public static void a(Context context, String id) {
        sent.add("event:" + id);
    }

    public static void a(Context context, String id, String label) {
        sent.add("event:" + id + ":" + label);
    }

    public static void a(Context context, String id, String label, int count, Map<String, String> attributes) {
        sent.add("event:" + id + ":" + label + ":" + count + ":" + attributes);
    }

    public static void b(Context context, String page) {
        sent.add("pageEnd:" + page);
    }
}
