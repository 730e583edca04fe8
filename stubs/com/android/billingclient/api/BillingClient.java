// Stand-in for the Play Billing Library (1.x), a billing service that is not rebuilt: a store that nobody
// pays in. A purchase flow ends USER_CANCELED, unless a test's own call to payNextPurchase() lets the next
// one through; answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Set<String> sIssuedTokens = new HashSet<>();
    private static boolean sNextPurchasePaid;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** For tests only: the next purchase flow goes through as paid. */
    public static void payNextPurchase() {
        sNextPurchasePaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // The stub answers OK on the main looper without connecting to any Play service, so setup
        // cannot fail here and nothing in this stub calls onBillingServiceDisconnected, unlike the
        // real client.
        mMainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The store's purchase screen.
        activity.startActivity(new Intent().setClassName(activity, "com.android.billingclient.api.ProxyBillingActivity"));
        if (!sNextPurchasePaid) {
            mMainHandler.post(() -> mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
            return BillingResponse.OK;
        }
        sNextPurchasePaid = false;
        String token = UUID.randomUUID().toString();
        try {
            String json = new JSONObject().put("packageName", activity.getPackageName())
                    .put("productId", params.getSku()).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("purchaseToken", token).toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            // The signature here is the Base64 of a SHA-256 digest of the JSON. It is not a
            // signature made with the app's Play key as the real store gives, so it verifies
            // against no public key.
            Purchase purchase = new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
            sIssuedTokens.add(token);
            mMainHandler.post(() -> mListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return BillingResponse.OK;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        // The stand-in store lists no products.
        mMainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<>()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        mMainHandler.post(() -> listener.onConsumeResponse(sIssuedTokens.remove(purchaseToken)
                ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken));
    }
}
