package com.velvirel.games.woodenpuzzle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
