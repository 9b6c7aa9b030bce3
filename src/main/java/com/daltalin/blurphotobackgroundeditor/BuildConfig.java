package com.daltalin.blurphotobackgroundeditor;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
