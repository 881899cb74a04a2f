/*
 * Dialog subclass whose three listener setters wrap each listener in a WeakReference before
 * passing it to Dialog; WeakDialogFragment builds its dialogs from this class.
 */
package com.seldalor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public class WeakDialog extends Dialog {

    public WeakDialog(Context context) {
        super(context);
    }

    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WeakDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // get() runs right after the reference is made, while the parameter still holds the
        // listener, so Dialog receives that same listener object, and a null listener stays null.
        WeakReference<DialogInterface.OnCancelListener> reference = new WeakReference<>(listener);
        super.setOnCancelListener(reference.get());
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        WeakReference<DialogInterface.OnDismissListener> reference = new WeakReference<>(listener);
        super.setOnDismissListener(reference.get());
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        WeakReference<DialogInterface.OnShowListener> reference = new WeakReference<>(listener);
        super.setOnShowListener(reference.get());
    }

}
