package com.bribetix.automata;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
