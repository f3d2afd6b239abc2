/*
 * Static entry point that returns the string from c_2.a for the given context.
 */
package com.ut.device;

import android.content.Context;

import com.c.a.c.c_2;

public class UTDevice {
    public static String getUtdid(Context context) {
        return c_2.a(context);
    }
}
