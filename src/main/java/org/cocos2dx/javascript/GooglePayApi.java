/*
 * Runs Google Play in-app billing and reports outcomes to script code by formatting calls to
 * cm.common.GooglePay functions for AppActivity.callAppFun. initGooglePay must come first: it
 * builds the BillingClient with this object as listener, connects, then queries the configured
 * products and sends their JSON to onGooglePayInitComplete. buy queries one product and launches
 * the purchase flow. Results arrive in onPurchasesUpdated, which reports pending or purchased
 * orders. Script code later calls consumePurchaseWithOrderId, and the result comes back through
 * onConsumeResponse.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GooglePayApi implements PurchasesUpdatedListener, ConsumeResponseListener {
	private final String Tag = "GooglePay";
	private BillingClient billingClient;
	private Cocos2dxActivity m_app;
	/**
	 * Filled by initGooglePay from the ';'-separated product string; getSkuDetails keeps this
	 * order when it builds its result.
	 */
	private String[] m_productIds = null;
	private String m_productStr = "";

	private void onInitComplete(String jsonstr){
		String execStr = String.format("cm.common.GooglePay.onGooglePayInitComplete('%s')", jsonstr);
		callAppFun(execStr);
	}

	private void onPurchaseCancel(){
		String execStr = String.format("cm.common.GooglePay.onPurchaseCancel()");
		callAppFun(execStr);
	}

	/**
	 * Like onStatusCode below, this stays silent on OK and forwards any other code, but to
	 * onBillingResponse; it is used only for the launchBillingFlow result.
	 */
	private void onBillingResponse(int responseCode){
		if (responseCode != BillingClient.BillingResponseCode.OK) {
			String execStr = String.format("cm.common.GooglePay.onBillingResponse('%d')", responseCode);
			callAppFun(execStr);
		}
	}

	private void onStatusCode(int status){
		if (status != BillingClient.BillingResponseCode.OK) {
			String execStr = String.format("cm.common.GooglePay.onGooglePayErr('%d')", status);
			callAppFun(execStr);
		}
	}

	private void onQuerySkuErr(String productID) {
		String execStr = String.format("cm.common.GooglePay.onQuerySkuErr('%s')", productID);
		callAppFun(execStr);
	}

	private void callAppFun(String str){
		AppActivity.callAppFun(str);
	}

	/**
	 * Sends both the purchase's original JSON and its signature, so script code receives the order
	 * data together with its signature.
	 */
	private void reportUnconsumedOrder(Purchase purchase){
		String execStr = String.format(
			"cm.common.GooglePay.reportPurchase('%s', '%s')",
			purchase.getOriginalJson(),
			purchase.getSignature()
		);
		callAppFun(execStr);
	}
	/**
	 * Returns null when the client has not been built yet or the query fails; a non-OK code is
	 * also reported to script code through onStatusCode.
	 */
	public List<Purchase> getAllPurchase(){
		if (billingClient == null) {
			return null;
		}
		Log.i(Tag, "queryAllPurchases");
		Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
		onStatusCode(result.getResponseCode());
		if(result.getResponseCode() == BillingClient.BillingResponseCode.OK)
			return result.getPurchasesList();
		else
			return null;
	}
	/**
	 * Pending and purchased orders are reported and other states are skipped. Nothing happens when
	 * getAllPurchase returns null.
	 */
	public void queryAllPurchases() {
		List<Purchase> purchases = getAllPurchase();
		if (purchases != null) {
			for (Purchase purchase: purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING
					|| purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
				) {
					reportUnconsumedOrder(purchase);
				}
			}
		}
	}
	public void initGooglePay(Cocos2dxActivity app, String productStr) {
		this.m_app = app;
		this.m_productIds = productStr.split(";");
		this.m_productStr = productStr;

		billingClient = BillingClient.newBuilder(m_app)
				.enablePendingPurchases()
				.setListener(this).build();
		// startConnection is asynchronous, so the product query runs only from this callback and
		// only after an OK setup.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Log.i(Tag, "####*** onBillingSetUpFinished, "+ billingResult.getResponseCode());
				onStatusCode(billingResult.getResponseCode());
				if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					getSkuDetails();
                }
			}
			@Override
			public void onBillingServiceDisconnected() {
				Log.i(Tag, "####*** google service disconnect..");
				initGooglePay(m_app, m_productStr);
			}
		});
	}
	public void getSkuDetails() {
		List<String> skuList = new ArrayList<String>();
		for (int i = 0; i < m_productIds.length; i++) {
			skuList.add(m_productIds[i]);
		}
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
			new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
					Log.i(Tag, "####*** getAll skus, " + billingResult.getResponseCode());
					onStatusCode(billingResult.getResponseCode());
					if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
						// Entries are joined in m_productIds order, with ';' added after each
						// match until gcount reaches the number of returned details. For example,
						// ids "a;b;c" with details only for a and c give "A;C" (A and C being
						// their JSON), and ids that Play did not return are left out.
						String allSkuJson = "";
						int gcount = 0;
						for (int i = 0; i < m_productIds.length; i++) {
							String pid = m_productIds[i];
							for (SkuDetails skuDetails : skuDetailsList) {
								if(skuDetails.getSku().equals(pid)) {
									allSkuJson += skuDetails.getOriginalJson();
									gcount++;
									if (gcount < skuDetailsList.size()) {
										allSkuJson += ";";
									}
									break;
								}
							}
						}
						onInitComplete(allSkuJson);
                    }
                }
            });
    }


	/**
	 * Consumption is asynchronous; the answer arrives in onConsumeResponse because this object is
	 * passed as the listener.
	 */
	private void consumePurchase(Purchase purchase){
		if (purchase != null) {
			ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();
			billingClient.consumeAsync(consumeParams, this);
		}
	}

	public void onAcknowledgePurchaseResponse(BillingResult billingResult){

	}

    /**
     * Both pending and purchased orders go to reportPurchase; any other state is only logged.
     */
    public void handlePurchase(Purchase purchase) {
		Log.i(Tag, "handlePurchase" + purchase.getPurchaseState());
        // 处理订单
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING
			|| purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
		) {
			reportUnconsumedOrder(purchase);
		}
    }
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		Log.i(Tag, "onPurchasesUpdated" + billingResult.getResponseCode());
        // ITEM_ALREADY_OWNED is treated like OK, so an owned product is reported again when a list
        // comes with it. OK with a null list ends silently, because onStatusCode ignores OK, while
        // ITEM_ALREADY_OWNED with a null list is reported as an error.
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
				&& list != null)
		{
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			// user cancel
			Log.d(Tag, "pay cancel");
			onPurchaseCancel();
        } else {
			Log.d(Tag, "pay error" + billingResult.getDebugMessage());
			onStatusCode(billingResult.getResponseCode());
		}
	}

	/**
	 * The product is queried right before purchase because launchBillingFlow needs its SkuDetails;
	 * only the first returned detail is used.
	 */
	public void buy(final String productId){
		Log.d(Tag, "购买商品" + productId);
		List<String> skuList = new ArrayList<> ();
		skuList.add(productId);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
				new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList) {
						onStatusCode(billingResult.getResponseCode());
						// A non-OK query has already been forwarded by onStatusCode, and a null
						// list ends without any callback; an empty list is reported through
						// onQuerySkuErr.
						if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
							if (skuDetailsList != null) {
								if (skuDetailsList.size() > 0) {
									SkuDetails skuDetails = skuDetailsList.get(0);
									BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
											.setSkuDetails(skuDetails)
											.build();
									BillingResult result = billingClient.launchBillingFlow(m_app, billingFlowParams);
									Log.i(Tag, "launch Billing, code: "+ result.getDebugMessage());
									// Only a failed launch is reported here; the purchase outcome
									// itself arrives later in onPurchasesUpdated.
									onBillingResponse(result.getResponseCode());
								} else {
									Log.d(Tag, "商品不存在" + productId);
									onQuerySkuErr(productId);
								}
							}
						}
					}
				});
	}

	/**
	 * Consumes each held purchase whose order id equals orderId. With no match nothing is
	 * consumed, and no callback is sent apart from onStatusCode on a failed query.
	 */
	public void consumePurchaseWithOrderId(String orderId) {
		List<Purchase> purchases = getAllPurchase();
		if (purchases != null) {
			for (Purchase purchase: purchases) {
				if (purchase.getOrderId().equals(orderId)) {
					consumePurchase(purchase);
				}
			}
		}
	}

	@Override
	public void onConsumeResponse(BillingResult billingResult, String s) {
		Log.d(Tag, "onConsumeResponse" + billingResult.getResponseCode());
		onStatusCode(billingResult.getResponseCode());
	}
}
