package com.elrolix.kscb_smartbook;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
