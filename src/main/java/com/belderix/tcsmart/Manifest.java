/*
 * Exposes one app-specific permission name as a compile-time string constant.
 */
package com.belderix.tcsmart;

public final class Manifest {
    public static final class permission {
        public static final String tcsmart = "getui.permission.GetuiService.com.belderix.tcsmart";

        public permission() {
        }
    }
}
