package com.alberel.germantv;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
