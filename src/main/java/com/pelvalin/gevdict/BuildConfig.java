package com.pelvalin.gevdict;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
