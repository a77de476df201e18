package org.ralnebex.babygames;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
