/*
 * Sets up the Facebook SDK only when Kits.Package.getAppMetaData returns a non-empty value for
 * com.facebook.sdk.ApplicationId. It then enables advertiser ID collection and creates the shared
 * AppEventsLogger. It also fetches deferred app-link data asynchronously and stores any
 * awattrparam query value through SPUtils.setDeepAttr.
 */
package app.facebook;

import android.net.Uri;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

/**
 * Facebook Sdk Initialize
 */
public class FacebookSdkInitializer {
  /**
   * Stays null before init runs or when init returns early for a missing application ID.
   */
  public static AppEventsLogger appEventsLogger;

  /**
   * 初始化 Facebook SDK
   */
  public static void init() {
    if (Kits.Empty.check(Kits.Package.getAppMetaData("com.facebook.sdk.ApplicationId"))) {
      LogTool.e("fbId is Null , not init");
      return;
    }
    FacebookSdk.setAutoInitEnabled(true);
    FacebookSdk.fullyInitialize();
    FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    appEventsLogger = AppEventsLogger.newLogger(AwInSDK.mApplication);
    {
      AppLinkData.fetchDeferredAppLinkData(AwInSDK.mApplication,
          appLinkData -> {
            if (appLinkData != null) {
              Uri uri = appLinkData.getTargetUri();
              if (uri != null) {
                String query = uri.getQueryParameter("awattrparam");
                if (query != null) {
                  SPUtils.setDeepAttr(query);
                  LogTool.d("deep link getQueryParameter : " + query);
                }
              }
            }
          }
      );
    }
  }


}
