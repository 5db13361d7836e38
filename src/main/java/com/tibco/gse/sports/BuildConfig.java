package com.tibco.gse.sports;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
