package com.ixveria.smkf_tech;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixveria.smkf_tech";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "B";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "1.2.6";
}
