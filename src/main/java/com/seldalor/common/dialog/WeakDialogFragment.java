/*
 * DialogFragment that builds a WeakDialog from the host activity and the fragment's theme.
 */
package com.seldalor.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class WeakDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new WeakDialog(getActivity(), getTheme());
    }
}
