package com.dorrora.approx;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
