/*
 * Static facade holding one GooglePayApi and the activity. init must run before the other methods,
 * and initGooglePay before purchase or consumption, because each call goes straight to
 * payInstance.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GooglePayHandler {

	private static GooglePayApi payInstance;
	private static Cocos2dxActivity appInstance;

	public static void consumePurchaseWithOrderId(String orderId) {
		payInstance.consumePurchaseWithOrderId(orderId);
	}
	public static void initGooglePay(String productStr) {
		payInstance.initGooglePay(appInstance, productStr);
	}
	public static void init(Cocos2dxActivity context) {
		payInstance = new GooglePayApi();
		appInstance = context;
	}
	public static void purchase(String name) {
		payInstance.buy(name);
	}
	public static void queryAllPurchases() {
		payInstance.queryAllPurchases();
	}
}
