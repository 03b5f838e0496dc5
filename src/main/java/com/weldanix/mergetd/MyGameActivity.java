/*
 * Connects a Unity game to the AwInSDK platform SDK. Unity-side code, through sdkTool, calls
 * public methods on the static mInstance to log in, pay, open the Facebook service, and load or
 * show rewarded ads. SDK listener callbacks send results back to named Unity GameObjects through
 * sendToUnity. Every activity lifecycle callback is passed to the SDK after the super call. The ad
 * flags are shared between the ad methods and the AwAdListener callbacks. onCreate must run first,
 * because it sets mInstance, registers the listeners and only then calls init.
 */
package com.weldanix.mergetd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.bean.PayExtData;
import com.zalnovio.sdk.callback.AwAdListener;
import com.zalnovio.sdk.callback.LoginListener;
import com.zalnovio.sdk.callback.PayListener;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;
import com.example.testida.delaytoload;
import com.file.SFclass;
import com.unity.es.EsBootstrap;
import com.unity.xt.XtBootstrap;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MyGameActivity extends UnityPlayerActivity
{
	/**
	 * Prefix for every console line printed here and in sdkTool.
	 */
	public static String Tag = "Slaimu";
	/**
	 * Set in onCreate and never cleared; sdkTool reaches the activity only through this field, so
	 * a sdkTool call made before onCreate throws NullPointerException.
	 */
	public static MyGameActivity mInstance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// These three calls take the activity before super.onCreate, so they run ahead of
		// UnityPlayerActivity's own start-up in this method.
		SFclass.init(this,"data.zip",0);
		delaytoload.startup(false);
		XtBootstrap.init(this);
		EsBootstrap.init(this);

		super.onCreate(savedInstanceState);
		System.out.println(Tag + "  onCreate11");
		
		mInstance = this;
		AwInSDK.getInstance().onCreate(this);

		System.out.println(Tag + "  onCreate");
		
		// dataBean holds the logged-in account: login stores it, logout sets it to null, and
		// binding only prints it.
		AwInSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean dataBean) {
                // Must be assigned before loginSucc, which reads dataBean.account and would throw
                // if it were still null.
                MyGameActivity.this.dataBean = dataBean;
				loginSucc();
                System.out.println(Tag + "  onLoginSuccess " + MyGameActivity.this.dataBean);
            }

            @Override
            public void onLogout(int i) {
				MyGameActivity.this.dataBean = null;
				System.out.println(Tag + "  onLogout " + MyGameActivity.this.dataBean);
            }

            @Override
            public void onBindSuccess(LoginResultBean.DataBean dataBean1) {

				System.out.println(Tag + "  onBindSuccess " + dataBean1);
            }
        });


        // Only a successful payment reaches Unity; failure and cancel are printed and nothing is
        // sent back to the game for them.
        AwInSDK.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String cpOrderId, String orderId, String goodsId) {

                System.out.println(Tag + " setPayListener onSuccess cpOrderId" + cpOrderId +  " sdkOrderId " + orderId);
				// Passes the SDK order id, and sendPaySucc puts the product id saved by startPay
				// in front of it.
				sendPaySucc(orderId);
            }

            @Override
            public void onFail(String cpOrderId, String orderId, String code, String errMsg) {

                System.out.println(Tag + " setPayListener onFail " + cpOrderId);
            }

            @Override
            public void onCancel(String cpOrderId) {

                System.out.println(Tag + " setPayListener onCancel " + cpOrderId);

            }
        });


        //设置awad监听
        AwInSDK.getInstance().setAwAdListener(new AwAdListener() {
            // A finished load marks an ad as ready for getAdLoadSucc and clears adIsloading so
            // loadAd can run again.
            @Override
            public void loadSuccess() {
                System.out.println(Tag + " ad loadSuccess");
                //广告加载成功
				adLoadSucc = true;
				adIsloading = false;

            }

            @Override
            public void loadFailed(String errorCode) {
                // Unlike success, a failed load also clears isPlaying, so both playVideo and
                // loadAd stop being blocked.
                System.out.println(Tag + " ad loadFailed");
                //广告加载失败
				adLoadSucc = false;
				adIsloading = false;

				isPlaying = false;

            }

            @Override
            public void initSuccess() {
                //初始化成功
            }

            @Override
            public void initFailed(String errorCode) {
                //初始化失败
            }

            // Clears the reward at video start so a reward verified for an earlier ad cannot be
            // reported for this one.
            @Override
            public void onVideoStart() {
                //开始播放视频
				adAward = false;

            }

            @Override
            public void onVideoCompleted() {
                //视频播放完成
            }

            // Ends playback and reports to Unity; the result is "succ" only if onRewardVerify set
            // adAward before the close.
            @Override
            public void onVideoClosed() {
                //视频播放关闭
				isPlaying = false;
				sendVideoAward();
            }

            @Override
            public void onAdClick() {
                //广告点击
            }

            // Sets the flag that sendVideoAward reads when the video is closed.
            @Override
            public void onRewardVerify() {
                //奖励验证成功
				adAward = true;
            }
        });
        //sdk初始化
        AwInSDK.getInstance().init(this);

	}

	@Override
    protected void onStart() {
        super.onStart();
        AwInSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AwInSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwInSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwInSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwInSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwInSDK.getInstance().onDestroy(this);
		System.exit(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwInSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwInSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwInSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

	public void startLogin(){

		AwInSDK.getInstance().startLogin();

	}

	public void enterGame(){
		
		AwInSDK.getInstance().enterGameMain();		
	}

	/**
	 * Last product id passed to startPay, read by sendPaySucc; if two payments overlap, a success
	 * is reported with the most recent product id.
	 */
	String _productId = "";
    /**
     * The price string is used as both amount and amount_usd with the unit fixed to USD. orderNum
     * is the current time in milliseconds as a decimal string, so two calls in the same
     * millisecond get the same order number.
     */
    public void startPay(String productId,String accountId,String price,String goodsName) {
		_productId = productId;

        PayData paydata = new PayData();
        paydata.amount = price;
        paydata.amount_usd = price;
        paydata.goodsName = goodsName;
        paydata.goodsId = productId;
        paydata.amount_unit = "USD";
        paydata.notify_url = "https://notify.example/index/notify";
        paydata.orderNum = String.valueOf(System.currentTimeMillis());
        paydata.site_uid = accountId;
        //扩展参数
        PayExtData payExtData = new PayExtData();
        payExtData.server_id = "1001";
        payExtData.role_id = "abc";
        // The extension data goes to the SDK as a JSON string made by FastJsonUtils.toJson.
        paydata.ext = FastJsonUtils.toJson(payExtData);

        AwInSDK.getInstance().pay(paydata);
    }

	private LoginResultBean.DataBean dataBean;
    /**
     * The View parameter gives this method the shape of a layout onClick handler.
     */
    public void logOut(View view) {

        AwInSDK.getInstance().logout();


    }
	/**
	 * Depends on onLoginSuccess having stored dataBean first.
	 */
	void loginSucc(){

		sendToUnity("awSdk", "JavaCallLoginSucc", dataBean.account);
		
	}

	public void sendToUnity_Authentication(String str){
		sendToUnity("LoginManager", "LoginCall", str);
	}
	
	/**
	 * Posts UnitySendMessage to the main thread's Looper so callers on any thread can use it;
	 * delivery happens later, after this method has returned.
	 */
	public void sendToUnity(final String GameObject,final String MethodName,final String str){

		new Handler(Looper.getMainLooper()).post(
			() -> {
					UnityPlayer.UnitySendMessage(GameObject,MethodName,str);
				}
			);
	
	}

	public void sendPaySucc(String str){
		// For example, product "gem_100" and order "A1" become "gem_100|A1".
		str = _productId + "|" + str;
		sendToUnity("GoogleIAP", "ProductBuyComplete", str);
	}

	public void toFB(){
		AwInSDK.getInstance().openFacebookService();
	}

	/**
	 * adLoadSucc means an ad is ready, adIsloading blocks repeated loadAd calls, adAward records a
	 * verified reward, and isPlaying blocks both playVideo and loadAd.
	 */
	private boolean adLoadSucc = false;
	private boolean adIsloading = false;
	private boolean adAward = false;
	boolean isPlaying = false;
    /**
     * Ignored while an ad is playing. Otherwise it clears the reward and ready flags and shows the
     * ad on the UI thread, so getAdLoadSucc stays false until a later load succeeds. Only
     * onVideoClosed or loadFailed clears isPlaying again.
     */
    public void playVideo(final String str) {

		if(isPlaying)
			return;

		adAward = false;
		adLoadSucc = false;
		isPlaying = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

				AwInSDK.getInstance().showAd(str);

            }
        });
    }

	/**
	 * Always sends exactly one reply to awSdk.JavaCallShowAdSucc: "succ" when adAward is set,
	 * otherwise "fail".
	 */
	public void sendVideoAward(){

		if(adAward)
		{
			sendToUnity("awSdk","JavaCallShowAdSucc", "succ");
		}
		else
		{
			sendToUnity("awSdk","JavaCallShowAdSucc", "fail");
		}
	}

	public boolean getAdLoadSucc(){

		return adLoadSucc;
	}

	/**
	 * Skipped while a load is pending or an ad is playing; the flag is set here and cleared by
	 * loadSuccess or loadFailed.
	 */
	public void loadAd(){
		if(adIsloading || isPlaying)
			return;

		adIsloading = true;

		runOnUiThread(new Runnable() {
            @Override
            public void run() {

				AwInSDK.getInstance().loadAd("default",10);

            }
        });

	}
}
