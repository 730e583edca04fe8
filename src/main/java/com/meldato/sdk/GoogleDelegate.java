/*
 * Connects a third-party pay request to Google Play in-app billing and reports finished purchases
 * to the order's notify URL. onActivity must run first: it builds the BillingManager around the
 * inner UpdateListener. onThirdPay then stores the order's id, notify URL, price and prop name in
 * fields and starts a purchase flow. When purchases arrive, the listener posts each purchase's
 * JSON and signature on its own thread, retrying until the reply contains "success". It then
 * consumes the purchase on the UI thread and sends a revenue event to AppsFlyer.
 */
package com.meldato.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.meldato.billing.BillingManager;
import com.meldato.billing.BillingProvider;
import com.meldato.third.PayInfo;
import com.meldato.third.ThirdDelegate;
import com.meldato.third.ThirdPayInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleDelegate extends ThirdDelegate implements ThirdPayInterface, BillingProvider {
    /**
     * Set to this object in onActivity, so calls through it reach getBillingManager below; it is
     * null until onActivity has run.
     */
    private BillingProvider mBillingProvider;
    private BillingManager mBillingManager;
    private UpdateListener mUpdatelistener;
    /**
     * The order fields are written by onThirdPay and read later by the purchase threads, so every
     * purchase in a later update is posted with the most recent order's values.
     */
    private String mOrderId;
    private String mNotifyUrl;
    private Activity mActivity;
    /**
     * Price from the order, divided by 100 before it is reported as revenue, so 600 is reported as
     * 6.0.
     */
    private int mPrice;
    private String mPropName;

    @Override
    public void onActivity(Activity activity) {
        // Every other method depends on these assignments, so the host must call onActivity before
        // onThirdPay or any billing callback.
        mActivity = activity;
        mBillingProvider = this;
        mUpdatelistener = new UpdateListener();
        // The manager reports setup, purchases and consumption back through this listener.
        mBillingManager = new BillingManager(activity, mUpdatelistener);
    }

    @Override
    public void onThirdPay(final PayInfo payInfo) {
        // A missing key or a wrong type in the order throws, which lands in the catch below;
        // payFail is called and no purchase flow starts.
        try {
            String productId = payInfo.order.getString("code");
            mOrderId = payInfo.order.getString("orderID");
            mNotifyUrl = payInfo.order.getString("notifyUrl");
            mPrice = payInfo.order.getInt("price");
            mPropName = payInfo.order.getString("propName");
            // The order's "code" value is used as the in-app product SKU.
            mBillingProvider.getBillingManager().initiatePurchaseFlow(productId, BillingClient.SkuType.INAPP);
        } catch (Exception e) {
            payInfo.payFail("站点支付参数错误");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    // 监听封装类
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            Log.e("GoogleDelegate", "onBillingClientSetupFinished");
            // The list stays empty, so the query names no SKUs, and its response is only logged.
            List<String> skuList = new ArrayList<> ();
            mBillingProvider.getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.INAPP,
                    skuList, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                            if (responseCode != BillingClient.BillingResponse.OK) {
                                Log.e("GoogleDelegate", "responseCode != BillingClient.BillingResponse.OK");
                            } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                for (SkuDetails details : skuDetailsList) {
                                    Log.e("GoogleDelegate", "SkuDetails:" + details.getDescription());
                                }
                            }
                        }
                    });
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            if (result == BillingClient.BillingResponse.OK) {
                Log.e("GoogleDelegate", "consume success. token is: " + token);
            } else {
                Log.e("GoogleDelegate", "consume failed. token is: " + token);
            }
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchaseList) {
            // Each purchase in the update gets its own background thread, so network waits never
            // block the caller.
            Log.e("GoogleDelegate", "updateListener onPurchasesUpdated() purchaseList size: " + purchaseList.size());
            for (final Purchase purchase : purchaseList) {
                String purchaseData = purchase.getOriginalJson();
                final String purchaseToken = purchase.getPurchaseToken();
                try {
                    // Form fields sent to the notify URL; the keys are sent exactly as written
                    // here.
                    final Map<String, String> params = new HashMap<>();
                    params.put("orderId", mOrderId);
                    params.put("purcharse_data", purchaseData);
                    params.put("purcharse_sign", purchase.getSignature());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int tryCount = 0;
                                // Up to 10 attempts; after each reply without "success" the wait
                                // grows by 10 s (10 s, 20 s … 100 s), so failures sleep up to 550
                                // s in total.
                                for (tryCount = 0; tryCount < 10; ++tryCount) {
                                    String respond = httpPost(mNotifyUrl, params);
                                    if (!respond.contains("success")) {
                                        Thread.sleep(10000 * (tryCount + 1));
                                        continue;
                                    }
                                    // The purchase is consumed only after the server has
                                    // acknowledged it; consumeAsync is posted to the UI thread
                                    // rather than called from this worker thread.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBillingProvider.getBillingManager().consumeAsync(purchaseToken);
                                        }
                                    });
                                    Map<String,Object> afParams = new HashMap<>();
                                    // The value becomes a double before dividing, so 150 gives 1.5
                                    // instead of integer division's 1.
                                    double price = mPrice;
                                    price = price/100;
                                    afParams.put(AFInAppEventParameterName.REVENUE, price);
                                    afParams.put(AFInAppEventParameterName.CONTENT_TYPE, mPropName);
                                    afParams.put(AFInAppEventParameterName.CONTENT_ID, mOrderId);
                                    afParams.put(AFInAppEventParameterName.CURRENCY, "CNY");
                                    AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(),
                                            AFInAppEventType.PURCHASE, afParams);
                                    Log.e("AppsFlyer","updateListener onPurchasesUpdated() trace purchase: " + afParams.toString());
                                    // Stops the retries after the first acknowledged post, so each
                                    // purchase is consumed and tracked at most once per thread.
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Builds a form body of key=value pairs joined by '&', URL-encoding only the values as
         * UTF-8; for example {orderId=A1} becomes "orderId=A1". It returns the reply body with
         * each line followed by "\n".
         */
        public String httpPost(String url, Map<String, String> pairs)  throws UnsupportedEncodingException {
            Log.d("third google, url:", "third google, url:"+url);
            Log.d("third google params:", "third google, params:"+pairs.toString());
            String data = null;
            StringBuffer params = new StringBuffer();
            if (pairs != null) {
                for (Map.Entry<String, String> entry : pairs.entrySet()) {
                    params.append(entry.getKey());
                    params.append("=");
                    params.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    params.append("&");
                }
                // Drops the trailing '&'; an empty map yields an empty body.
                if (params.length() > 0) {
                    data = params.substring(0, params.length() - 1);
                } else {
                    data = params.toString();
                }
            }
            System.out.println("url: " + url);
            System.out.println("data: " + data);
            HttpURLConnection connection = null;
            try {
                URL newURL = new URL(url);
                connection = (HttpURLConnection) newURL.openConnection();
                connection.setRequestMethod("POST");

                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);

                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // Write failures are only printed, and the method still goes on to read a reply.
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuffer stringBuffer = new StringBuffer();
            try {
                // If reading fails, whatever was read so far is returned, often "", which the
                // caller treats as no "success" and retries.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                    stringBuffer.append("\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            return stringBuffer.toString();
        }
    }

    @Override
    public ThirdPayInterface initPayDelegate() {
        return this;
    }

    @Override
    public String getSDKName() {
        // Identifier for this delegate; getSdkSubType below returns "0" alongside it.
        return "google";
    }

    @Override
    public String getSDKVersion() {
        return "1.2.2";
    }

    @Override
    public String getSdkSubType() {
        return "0";
    }

}
