// Stand-in for the Play Billing Library (1.x), a billing service that is not rebuilt: a product's details.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mParsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getDescription() {
        return mParsedJson.optString("description");
    }
}
