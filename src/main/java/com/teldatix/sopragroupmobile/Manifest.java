/*
 * Holds the custom cloud-to-device messaging permission name as a constant.
 */
package com.teldatix.sopragroupmobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.teldatix.sopragroupmobile.permission.C2D_MESSAGE";
    }
}
