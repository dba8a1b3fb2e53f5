/*
 * Network callback that, when code is 0 and a result is present, saves res.message to SdCardStore
 * under advertiseIdKey; any other result is ignored.
 */
package app.util;

import app.account.NetworkManager;

import android.content.Context;

public final class SaveResultCallback implements NetworkManager.ResultCallback {
    public final Context context;

    public SaveResultCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onResult(int code, NetworkManager.NetResult res) {
        if (code == 0 && res != null) {
            SdCardStore.saveString(context, SdCardStore.advertiseIdKey, res.message);
        }
    }
}
