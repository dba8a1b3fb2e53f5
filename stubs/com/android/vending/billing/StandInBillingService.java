// Stand-in for the Play Store's in-app billing service (package com.android.vending, bound with the action
// com.android.vending.billing.InAppBillingService.BIND). It answers unpaid: billing supported, nothing owned,
// and every purchase flow ends cancelled. Only test code sets purchasesSucceed to make a flow end paid.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.RsaSigner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {

    /** Set by tests only: purchase flows then end with a purchase. */
    public static boolean purchasesSucceed = false;

    // The Play Store's own signing key (PKCS#8); the backend replacement serves its public half as the billing key.
    static final String PLAY_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJELUPv4N7YKjKkflSewsNGh2g+spdm5P74LwMv6xXrSjTFN+mnIl2/ve6TBwz0VdwDA+7uVUza+NRglGGQhZDEThc6ZIXKOAal9QUlfQyBEHxqzzyvhdL6/g0PWUyaQT52HHlVS1gRrHVEnKPwakkIRb8tB0bBr+9uWfkbC7JppAgMBAAECgYAKBmv1ynmBS9fejagHywLhrmvtxutcsdzpxBKylpXlMB3hsUfUXXC4JCeZ4umddHkZ9HzBwaezgjCVx2SY8STlU8X4pYWo2GmuwnUQttmCp7Jk0JMj55QMvw0Yl3PM18IO/tqbWeCth0Z2KDoHAF6VxECvm0RJrvxnBz8bpspjAQJBALOueu6UBhHKECdzaWtHTKlAY7Xh0yg8RijCf9qEyJh6sClelVyHSEP1aHQUNuQAqjAGqUQAfAo12t8rOVVS9IECQQDOppKjg1t/kGrF12qMI2pOKXEDfxYi3UPs0g0Y9cFyH0l2d/pfHQya5lOsGu6IGeoekBgIiGbSCUFRmncab5HpAkEAkgAAm8Njeyj5H1VEH4t72zsayjuI3HS9fXktcl3asStf4P2d1+WE7tOF4Gxcfb+cihGfkEXkhFdmVVhF6fLSAQJAbPlqWs/qcFq385ylk0EZzh4MesuJ4NjN+RTL013FpWjaVJ7waTfobccIWLnbD+qai4NxKQ7FKf23dFEAffBYAQJARvQIU0BIl+QdHuqNMDxvfMYfrEtKYbG4DyD4X6HiBUx0jYLr5/BQsfnuGsehRxpUdgyLcePMgChCtfoRkYy0Cg==";

    // sku -> {purchase data JSON, signature, purchase token}
    static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    // {packageName, sku, developerPayload} of the flow last handed out by getBuyIntent
    static String[] pendingBuy;
    static int count;

    private final Context context;

    public StandInBillingService(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        synchronized (owned) {
            if (owned.containsKey(sku)) {
                b.putInt("RESPONSE_CODE", 7); // item already owned
                return b;
            }
            pendingBuy = new String[]{packageName, sku, developerPayload};
        }
        Intent flow = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku);
        b.putInt("RESPONSE_CODE", 0);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, flow, PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
        synchronized (owned) {
            for (Map.Entry<String, String[]> e : owned.entrySet()) {
                skus.add(e.getKey());
                data.add(e.getValue()[0]);
                sigs.add(e.getValue()[1]);
            }
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (owned) {
            for (Iterator<String[]> it = owned.values().iterator(); it.hasNext(); ) {
                if (it.next()[2].equals(purchaseToken)) {
                    it.remove();
                    return 0;
                }
            }
        }
        return 8; // item not owned
    }

    /**
     * The data the purchase screen hands back for the flow last started (pass it with resultCode(data) and the
     * flow's request code to onActivityResult). Unpaid: RESPONSE_CODE 1 (user cancelled). Paid: RESPONSE_CODE 0,
     * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE; the item is then owned until consumed.
     */
    public static Intent buyResult() {
        Intent data = new Intent();
        synchronized (owned) {
            String[] buy = pendingBuy;
            pendingBuy = null;
            if (!purchasesSucceed || buy == null) {
                return data.putExtra("RESPONSE_CODE", 1);
            }
            int n = ++count;
            String token = "stand-in-token-" + n;
            String json;
            try {
                json = new JSONObject().put("orderId", "GPA.STANDIN-" + n).put("packageName", buy[0])
                        .put("productId", buy[1]).put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0).put("developerPayload", buy[2]).put("purchaseToken", token).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            String signature = RsaSigner.sign(json, PLAY_KEY);
            owned.put(buy[1], new String[]{json, signature, token});
            return data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
        }
    }

    /** Activity.RESULT_OK when data ends the flow with a purchase, else RESULT_CANCELED. */
    public static int resultCode(Intent data) {
        return data.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}
