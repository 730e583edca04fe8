/*
 * Wraps a Play Billing client for one activity. The constructor builds the client with this object
 * as its purchase listener and starts connecting right away. Each request method forwards to the
 * client, whose answers arrive asynchronously. Successful setup, consume answers and purchase
 * updates with OK go to the one BillingUpdatesListener given at construction. A failed setup or a
 * dropped connection is only logged, and no reconnect is tried.
 */
package com.meldato.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Connects a BillingClient and passes its results on to a BillingUpdatesListener.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, int result);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // setListener(this) sends the result of every purchase flow into onPurchasesUpdated below,
        // so no other code path reports purchases.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "onBillingSetupFinished, response code: " + responseCode);
                // With any other code, the listener is never told that setup finished, and nothing
                // here retries.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The connection is not restarted here, so later calls go to the disconnected
                // client.
                Log.w(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * skuType is the store's item type, for example BillingClient.SkuType.INAPP ("inapp").
     * launchBillingFlow's return value is dropped, so the outcome arrives only through
     * onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(String skuId, String skuType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(skuType).build();
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    public void consumeAsync(String purchaseToken) {
        mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                // The argument order flips: ConsumeResponseListener gives (code, token), and
                // onConsumeFinished takes (token, result).
                mBillingUpdatesListener.onConsumeFinished(token, responseCode);
            }
        });
    }

    /** Only purchases reported with OK reach the listener; a cancelled or failed flow is logged. */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A null list reported with OK is logged like a failure and never reaches the listener.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            Log.w(TAG, "onPurchasesUpdated, response code: " + responseCode);
        }
    }
}
