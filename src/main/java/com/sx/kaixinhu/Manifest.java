/*
 * Holds the app's custom permission names as string constants for push and messaging, grouped
 * under the nested permission class.
 */
package com.sx.kaixinhu;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sx.kaixinhu.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.sx.kaixinhu.push.permission.MESSAGE";
        public static final String JPUSH_MESSAGE = "com.sx.kaixinhu.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.sx.kaixinhu.permission.MIPUSH_RECEIVE";
    }
}
