/*
 * Bridge methods that the game side calls. Each method prints a log line and then forwards to
 * MyGameActivity.mInstance, so each one needs the activity's onCreate to have run first. The
 * static Instance is the single shared object.
 */
package com.weldanix.mergetd;

import org.json.JSONObject;

import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.util.SPUtils;

public class sdkTool {

	public static sdkTool Instance = new sdkTool();

	public static void TestFun()
	{
		System.out.println(MyGameActivity.Tag + " TestFun");
	}

	void loginMsg(String str)
	{
		System.out.println(MyGameActivity.Tag + str);
	}

	void callLogin()
	{
		System.out.println(MyGameActivity.Tag + "  callLogin");
		MyGameActivity.mInstance.startLogin();
	}

	void enterMainGame()
	{
		System.out.println(MyGameActivity.Tag + "  enterMainGame");
		MyGameActivity.mInstance.enterGame();
	}

	/**
	 * Expects four string keys, for example
	 * {"productId":"p1","userAccountId":"u1","price":"0.99","goodsName":"Gems"}. Bad JSON or a
	 * missing key is caught and only printed, so no payment starts and Unity gets no reply.
	 */
	void callPay(String jsonData){

		System.out.println(MyGameActivity.Tag + "  callPay");

		try {

			JSONObject obj = new JSONObject(jsonData);

			String productId = obj.getString("productId"); 
            String userAccountId = obj.getString("userAccountId"); 
            String price = obj.getString("price");
            String goodsName = obj.getString("goodsName");

			MyGameActivity.mInstance.startPay(productId,userAccountId,price,goodsName);

		} catch (Exception e) {
			System.out.println("BuyProduct数据传输错误：" + e.getMessage());
		}
		
	}

	void callFb(){
		MyGameActivity.mInstance.toFB();
	}

	void showAd(String str){

		MyGameActivity.mInstance.playVideo(str);
	}

	/**
	 * Returns the activity's adLoadSucc flag, which playVideo clears and a successful load sets.
	 */
	boolean checkAdReadlly(){
		return MyGameActivity.mInstance.getAdLoadSucc();
	}

	void loadAd(){
		MyGameActivity.mInstance.loadAd();
	}

	/**
	 * Builds an event with the value stored under the key "value" and passes it to
	 * SPUtils.saveEventData.
	 */
	void platformEventReport(String eventName, String eventValue) {
		EventData.EventsBean event = new EventData.EventsBean();
		event.event = eventName;
		event.properties.put("value", eventValue);
		SPUtils.saveEventData(event);
    }
}
