/*
 * Holds the app's custom permission names as string constants in a nested permission class, each
 * prefixed with the app package.
 */
package com.cj.ai;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cj.ai.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.cj.ai.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.cj.ai.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE = "com.cj.ai.permission.JPUSH_MESSAGE";
    }
}
