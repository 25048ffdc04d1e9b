package com.brinelia.newswear;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
