package com.mivenex.ringtonemaker;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
