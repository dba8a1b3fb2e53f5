package com.cyleren.sdk.pay.gp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reported it; the original JSON and its signature are kept
 * unchanged for the server check.
 */
public class Purchase {
    String mItemType;
    String mOriginalJson;
    String mSignature;
    String mSku;
    String mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getItemType() { return mItemType; }
    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
