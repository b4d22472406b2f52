/*
 * Holds two permission-name strings, for the push service and for receiving messages, as constants
 * in the nested permission class.
 */
package com.ixveria.smkf_tech;

public final class Manifest {
    public static final class permission {
        /**
         * 个推服务权限名
         */
        public static final String smkf_tech = "getui.permission.GetuiService.com.ixveria.smkf_tech";
        public static final String RECEIVE_MSG = "com.ixveria.smkf_tech.permission.RECEIVE_MSG";
    }
}
