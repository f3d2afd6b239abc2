// Stand-in for the device-id service: a random id made once per install and kept in preferences.
package com.c.a.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class c_2 {
    public static synchronized String a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
