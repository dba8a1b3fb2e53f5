/*
 * Static helpers that send Facebook App Events. Each call builds a new AppEventsLogger from the
 * given context. For registration, logRegEventByType maps a numeric account type to a method name
 * and passes it through logLoginEvent to logRegEvent. logRegEvent logs the completed-registration
 * event and also increments a local EventCounter using the EGSDKImpl singleton's context.
 */
package com.cyleren.sdk.third.facebook;

import app.events.EventCounter;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.cyleren.sdk.api.EGSDKImpl;
import com.cyleren.sdk.bean.EGUserInfo;

import java.math.BigDecimal;
import java.util.Currency;

public class FbAppEvent {
    public static final String TAG = "FbAppEvent";

    /**
     * A new logger is created on every call; none is cached or shared.
     */
    public static AppEventsLogger getLogger(Context context) {
        return AppEventsLogger.newLogger(context);
    }

    public static Bundle getBundle() {
        return new Bundle();
    }

    public static void logEvent(Context context, String eventName) {
        getLogger(context).logEvent(eventName);
    }

    public static void loggerTutorial(Context context) {
        getLogger(context).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
    }

    public static void logRegEventWithParams(Context context, String way) {
        AppEventsLogger logger = getLogger(context);
        Bundle bundle = getBundle();
        logRegEvent(logger, bundle, way);
    }

    /**
     * This adds the registration-method key to the caller's bundle, so a reused bundle keeps it.
     * The counter key has no separator: way "Google" gives "fb_sign_upGoogle".
     */
    public static void logRegEvent(AppEventsLogger logger, Bundle params, String way) {
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, way);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);

        EventCounter.incrementEventCount(EGSDKImpl.getInstance().getContext(), "fb_sign_up" + way);
    }

    /**
     * This logs the completed-registration event, exactly as logRegEvent does.
     */
    public static void logLoginEvent(AppEventsLogger logger, Bundle params, String way) {
        logRegEvent(logger, params, way);
    }

    public static void logRegEventByType(EGUserInfo egUserInfo) {
        AppEventsLogger logger = getLogger(EGSDKImpl.getInstance().getContext());
        Bundle bundle = getBundle();
        String thirdAccountType = egUserInfo.thirdAccountType;
        // A null type logs nothing, and so does any code other than 1, 2 or 4. A non-numeric
        // string makes Integer.valueOf throw NumberFormatException.
        if (thirdAccountType != null) {
            switch (Integer.valueOf(thirdAccountType)) {
                case 2:
                    logLoginEvent(logger, bundle, "Facebook");
                    break;
                case 4:
                    logLoginEvent(logger, bundle, "Google");
                    break;
                case 1:
                    logLoginEvent(logger, bundle, "Device");
                    break;
                default:
                    break;
            }
        }
    }

    public static void logPurchase(Context context, double price, String priceCode) {
        AppEventsLogger logger = getLogger(context);
        // BigDecimal.valueOf uses the double's string form, so 9.99 stays 9.99.
        // Currency.getInstance throws IllegalArgumentException for a code that isn't an ISO 4217
        // code, such as "usd" in lowercase.
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(priceCode));
    }

    /**
     * The int level is widened to double and sent as the event's valueToSum, not as a named
     * parameter.
     */
    public static void loggerLevel(Context context, int level) {
        getLogger(context).logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL,
                level);
    }
}
