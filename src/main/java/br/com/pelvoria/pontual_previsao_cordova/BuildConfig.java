package br.com.pelvoria.pontual_previsao_cordova;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.pelvoria.pontual_previsao_cordova";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10075;
  public static final String VERSION_NAME = "1.0.75";
}
