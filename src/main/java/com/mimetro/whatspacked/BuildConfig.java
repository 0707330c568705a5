package com.mimetro.whatspacked;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
