package net.norlalix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
