package com.alsavo.zbptsj;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission string used for JPush message delivery, scoped to this app's package.
         */
        public static final String JPUSH_MESSAGE="com.alsavo.zbptsj.permission.JPUSH_MESSAGE";
    }
}
