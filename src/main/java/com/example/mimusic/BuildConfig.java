package com.example.mimusic;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
