// Stand-in for the Facebook SDK's AppEventsLogger (not available here): app events are not sent
// anywhere; every call does nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	public static void activateApp(Application application) {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
	}

	public void logEvent(String eventName, Bundle parameters) {
	}

	public void logEvent(String eventName, double valueToSum) {
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
	}
}
