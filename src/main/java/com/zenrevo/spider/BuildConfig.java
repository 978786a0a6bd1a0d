package com.zenrevo.spider;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenrevo.spider";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "global";
  public static final int VERSION_CODE = 2010281302;
  public static final String VERSION_NAME = "4.1.1";
  public static final String ABBManualsURL = "https://docs-library.example/BasicWebServices/WebServicesLightweight.svc/GetDocumentsByFreeTextSearch";
  public static final String AnalyticsID = "<analytics-app-id>";
  public static final String JS_Development_Server = "";
  public static final int MIN_WEBVIEW_VERSION = 30;
  public static final String NotificationHubName = "NotificationHubGlobal_Prod";
  public static final String NotificationHubSignature = "Endpoint=sb://notifications.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<shared-access-key>";
  public static final String Platform_Backend_Host = "api.backend.example";
  public static final String Platform_Backend_Host_China = "api.backend-cn.example";
  public static final String Platform_Backend_Host_China_Pre_Release_Mode = "stage.api.backend-cn.example";
  public static final String Platform_Backend_Host_Pre_Release_Mode = "stage.api.backend.example";
  public static final String UPDATE_APP_URL = "https://app-updates.example/appversion.json";
  public static final String UPDATE_APP_URL_PRE_REALEASE_MODE = "https://app-updates-staging.example/appversion.json";
}
