/*
 * Shows a Facebook ShareDialog on AwInSDK.mActivity for a link, a bitmap photo or a local video,
 * and relays the outcome to the app's share listener. Each share call builds a new dialog and
 * registers a new callback on the one static CallbackManager. The callbacks use the listener that
 * was read when share was called, so a later change to AwInSDK.facebookShareCallback does not
 * affect a share already in progress.
 */
package app.facebook;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.callback.FacebookShareCallback;
import com.zalnovio.sdk.util.LogTool;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {
  public static CallbackManager callbackManager = CallbackManager.Factory.create();
  public static boolean sharing;

  public static void share(int shareType, String content, Bitmap bitmap) {

    // Read once and may be null; each handler below checks it before forwarding.
    FacebookShareCallback shareCallback = AwInSDK.facebookShareCallback;

    ShareDialog shareDialog = new ShareDialog(AwInSDK.mActivity);
    shareDialog.registerCallback(callbackManager, new FacebookCallback() {
      @Override
      public void onSuccess(Object object) {
        if (shareCallback != null)
          shareCallback.onSuccess();
      }

      @Override
      public void onCancel() {
        LogTool.d("分享取消");
        if (shareCallback != null)
          shareCallback.onCancel();
      }

      @Override
      public void onError(FacebookException error) {
        LogTool.d("分享失败" + error.getMessage());
        if (shareCallback != null)
          shareCallback.onError(error);
      }
    });
    // Type 1 treats content as a link URL, type 2 uses only the bitmap and ignores content, and
    // type 3 treats content as a local video URI; any other value builds no content and shows no
    // dialog.
    switch (shareType) {
      case 1:
        //分享链接
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
          .setContentUrl(Uri.parse(content))
          .build();
        shareDialog.show(linkContent);
        break;
      case 2:
        //分享图片
        SharePhoto sharePhoto = new SharePhoto.Builder()
          .setBitmap(bitmap)       //分享本地图片
          .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
          .addPhoto(sharePhoto)
          .build();
        shareDialog.show(sharePhotoContent);
        break;
      case 3:
        //分享视频
        // 使用本地url
        ShareVideo shareVideo = new ShareVideo.Builder()
          .setLocalUrl(Uri.parse(content))
          .build();
        ShareVideoContent videoContent = new ShareVideoContent.Builder()
          .setVideo(shareVideo)
          .build();
        shareDialog.show(videoContent);
        break;
    }
  }

}
