/*
 * Runnable that, when run, calls SdkUtils.getAdId with the Context it was built with.
 */
package app.util;

import android.content.Context;

public final class ContextTask implements Runnable {
    public final Context context;

    public ContextTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        SdkUtils.getAdId(context);
    }
}
