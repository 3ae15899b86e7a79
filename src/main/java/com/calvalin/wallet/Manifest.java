/*
 * Holds a single constant naming a custom C2D_MESSAGE permission.
 */
package com.calvalin.wallet;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ebillmoney.power.permission.C2D_MESSAGE";
    }
}
