/*
 * Closes progress dialogs on the UI thread. It dismisses and unregisters DialogUtil's current
 * dialog and clears that reference. It then dismisses any other registered dialog still showing,
 * leaving the dialogs list empty.
 */
package app.util;

import android.app.Dialog;

import java.util.ListIterator;

public final class DismissDialogRunnable implements Runnable {

    @Override
    public void run() {
        if (DialogUtil.getCurrentDialog() != null) {
            DialogUtil.getCurrentDialog().dismiss();
            DialogUtil.getDialogs().remove(DialogUtil.getCurrentDialog());
        }
        DialogUtil.setCurrentDialog(null);
        // dismiss any other dialog still showing
        if (DialogUtil.getDialogs().size() > 0) {
            ListIterator it = DialogUtil.getDialogs().listIterator();
            while (it.hasNext()) {
                Dialog dialog = (Dialog)it.next();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Removing through the iterator avoids ConcurrentModificationException.
                it.remove();
            }
        }
    }

}
