// Stand-in for the analytics service's send policy.
package com.baidu.mobstat;

public enum h {
    APP_START
}
