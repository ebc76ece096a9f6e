package com.allavel.pulongonhk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
