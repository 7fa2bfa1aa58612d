package com.ixlavan.education;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
