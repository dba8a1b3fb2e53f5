/*
 * Binds the Play Store billing service, then queries owned items, starts purchases and consumes
 * them, each reporting through a listener. startSetup must finish with success before the other
 * calls, since they call the service it binds. Query and consume run on a new thread with the
 * service captured at call time, and post their result to the main looper. There mAsyncInProgress
 * is cleared and the listener is skipped once dispose has run. A purchase flow keeps its request
 * code and listener until the host activity passes the result to handleActivityResult.
 */
package com.cyleren.sdk.pay.gp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import app.util.Base64;

/**
 * Talks to the Play Store's in-app billing service (API 3) for "inapp" items. Listeners are called on the
 * UI thread. Each purchase's signature is checked against the app's Play key; the server checks it again.
 */
public class IabHelper {
    static final String TAG = "IabHelper";
    static final int API = 3;
    static final String INAPP = "inapp";
    // billing response codes used here
    static final int OK = 0, USER_CANCELED = 1, UNAVAILABLE = 3, ERROR = 6;
    /**
     * The helper's own code, outside the service's response codes, given by handleActivityResult
     * when a purchase signature does not match.
     */
    static final int VERIFICATION_FAILED = -1003;

    boolean mDebug = false;
    /**
     * Volatile, so a read on any thread sees the latest write. The start methods set it and the
     * main thread clears it when a result is delivered.
     */
    volatile boolean mAsyncInProgress = false;
    /**
     * True only after the service answered OK to isBillingSupported; dispose clears it.
     */
    boolean mSetupDone = false;
    /**
     * Once set, posted results still clear the progress flag but no longer call their listener.
     */
    boolean mDisposed = false;
    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Worker threads post their results here, so listeners run on the main thread.
     */
    final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by launchPurchaseFlow and matched or cleared by handleActivityResult. A second flow
     * started before the first ends replaces both.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    /** base64PublicKey is the app's Play licence key (Base64 X.509), which every purchase's signature must match. */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept, so the bound service connection is not tied to an
        // Activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** True when signature (Base64) is the SHA1withRSA signature of data by the Play key. */
    boolean verifyPurchase(String data, String signature) {
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            // The key is decoded and parsed anew on every check.
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64))));
            check.update(data.getBytes("UTF-8"));
            // verify returns false when the signature does not match; any thrown exception also
            // ends as false below.
            return check.verify(Base64.decode(signature));
        } catch (Exception e) {
            logDebug("signature check failed: " + e);
            // Bad Base64, a bad key or a null signature all count as a non-matching signature.
            return false;
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebug = enable;
    }

    void logDebug(String msg) {
        if (mDebug) Log.d(TAG, msg);
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    /** True from the start of an async operation or purchase flow until its listener is called. */
    public boolean getIsInProgress() {
        return mAsyncInProgress;
    }

    /** Binds the billing service; the listener gets 0 when in-app billing v3 is supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // ServiceConnection callbacks run on the main thread.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(binder);
                int r;
                try {
                    // asInterface gives null for a null binder, which is reported as UNAVAILABLE;
                    // a RemoteException becomes ERROR.
                    r = mService == null ? UNAVAILABLE : mService.isBillingSupported(API, mContext.getPackageName(), INAPP);
                } catch (RemoteException e) {
                    r = ERROR;
                }
                mSetupDone = r == OK;
                logDebug("setup: " + r);
                listener.onIabSetupFinished(new IabResult(r, mSetupDone ? "Setup successful" : "In-app billing unavailable"));
            }
        };
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When binding fails, the listener is called at once, before startSetup returns, and
        // onServiceConnected never follows.
        if (!mContext.bindService(bind, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(UNAVAILABLE, "Billing service unavailable on device"));
        }
    }

    /** Queries the owned "inapp" purchases on a worker thread; an item whose signature fails is left out. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mAsyncInProgress = true;
        // The worker uses this reference, so a later dispose does not change which service it
        // calls.
        final IInAppBillingService service = mService;
        final String pkg = mContext.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    // A null token asks for the first page, and each answer may carry a token for
                    // the next. For example, a first page with token "t" leads to a second call
                    // with "t", and a page without a token ends the loop.
                    String cont = null;
                    int r = OK;
                    do {
                        Bundle b = service.getPurchases(API, pkg, INAPP, cont);
                        r = responseCode(b);
                        // A failing page stops the query. Its code goes into the result, while
                        // items from earlier pages stay in the inventory.
                        if (r != OK) break;
                        ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are parallel: signature i belongs to purchase data i.
                        for (int i = 0; i < data.size(); i++) {
                            if (verifyPurchase(data.get(i), sigs.get(i))) {
                                // A purchase JSON that does not parse throws and ends the whole
                                // query with ERROR.
                                inv.addPurchase(new Purchase(INAPP, data.get(i), sigs.get(i)));
                            } else {
                                logDebug("owned item left out, signature verification failed: " + data.get(i));
                            }
                        }
                        cont = b.getString("INAPP_CONTINUATION_TOKEN");
                    } while (!TextUtils.isEmpty(cont));
                    result = new IabResult(r, r == OK ? "Inventory refresh successful" : "Error refreshing inventory");
                } catch (RemoteException e) {
                    result = new IabResult(ERROR, "Remote exception while refreshing inventory");
                } catch (JSONException e) {
                    result = new IabResult(ERROR, "Bad purchase data while refreshing inventory");
                }
                final IabResult res = result;
                final Inventory inventory = inv;
                // The flag is cleared on the main thread whether or not the helper was disposed
                // meanwhile.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAsyncInProgress = false;
                        if (!mDisposed) listener.onQueryInventoryFinished(res, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Starts the Play purchase screen for an "inapp" sku with extraData as the developer payload. The
     * screen's answer comes back through handleActivityResult(requestCode, ...).
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mAsyncInProgress = true;
        try {
            // extraData travels as the developer payload of the purchase.
            Bundle b = mService.getBuyIntent(API, mContext.getPackageName(), sku, INAPP, extraData);
            int r = responseCode(b);
            if (r != OK) {
                mAsyncInProgress = false;
                // On a failing answer, the listener is called synchronously with a null purchase.
                listener.onIabPurchaseFinished(new IabResult(r, "Unable to buy item"), null);
                return;
            }
            PendingIntent buy = b.getParcelable("BUY_INTENT");
            // Stored before the screen starts, so handleActivityResult can match the request code
            // and find the listener.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The result arrives in the activity's onActivityResult, which must hand it to
            // handleActivityResult.
            act.startIntentSenderForResult(buy.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            mAsyncInProgress = false;
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Failed to start the purchase flow"), null);
        }
    }

    /**
     * Ends a purchase flow: returns false when requestCode is not the flow's. The listener gets the
     * Purchase on RESULT_OK with RESPONSE_CODE 0 and a signature that matches the Play key, else a failure
     * (-1003 for a signature that does not match) and null.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is left for the caller to handle.
        if (requestCode != mRequestCode) return false;
        mAsyncInProgress = false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A repeated result after the listener was taken returns true without a second callback.
        if (listener == null) return true;
        // Without data, RESULT_OK yields ERROR and any other result yields USER_CANCELED. With
        // data, the extras' RESPONSE_CODE is used, and an absent code means OK.
        int r = data == null ? (resultCode == Activity.RESULT_OK ? ERROR : USER_CANCELED) : responseCode(data.getExtras());
        // For example, RESULT_CANCELED with extras lacking RESPONSE_CODE reads as OK above and is
        // turned into USER_CANCELED here.
        if (r == OK && resultCode != Activity.RESULT_OK) r = USER_CANCELED;
        Purchase purchase = null;
        if (r == OK) {
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // Missing fields give ERROR and a failed check gives -1003; either way the
                // purchase stays null.
                if (json == null || signature == null) r = ERROR;
                else if (!verifyPurchase(json, signature)) r = VERIFICATION_FAILED;
                else purchase = new Purchase(INAPP, json, signature);
            } catch (JSONException e) {
                r = ERROR;
            }
        }
        logDebug("purchase result: " + r + " " + purchase);
        listener.onIabPurchaseFinished(new IabResult(r, r == OK ? "Success"
                : r == VERIFICATION_FAILED ? "Signature verification failed" : "Purchase not completed"), purchase);
        return true;
    }

    /** Consumes the purchase on a worker thread, so the item can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mAsyncInProgress = true;
        final IInAppBillingService service = mService;
        final String pkg = mContext.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int r;
                try {
                    // The token comes from "purchaseToken" in the purchase JSON.
                    r = service.consumePurchase(API, pkg, purchase.getToken());
                } catch (RemoteException e) {
                    r = ERROR;
                }
                final IabResult res = new IabResult(r, r == OK ? "Successful consume of sku " + purchase.getSku()
                        : "Error consuming sku " + purchase.getSku());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAsyncInProgress = false;
                        if (!mDisposed) listener.onConsumeFinished(purchase, res);
                    }
                });
            }
        }).start();
    }

    /** RESPONSE_CODE of a service answer; absent means OK. */
    static int responseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        // Cast through Number, so both Integer and Long codes are read.
        return o == null ? OK : ((Number) o).intValue();
    }

    /** Unbinds the service; the helper is not usable afterwards. */
    public void dispose() {
        // Set first, so results already posted skip their listeners.
        mDisposed = true;
        mSetupDone = false;
        // mServiceConn exists only after startSetup; without it there is nothing to unbind.
        if (mServiceConn != null && mContext != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }
}
