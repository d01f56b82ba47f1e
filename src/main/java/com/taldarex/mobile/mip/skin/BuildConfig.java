package com.taldarex.mobile.mip.skin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
