/*
 * Keeps static lists of dialogs and dialog fragments so logout can dismiss every one still showing
 * and then empty both lists. Callers such as CouponDialog add entries when showing and remove them
 * on dismissal.
 */
package com.seldalor.usercenter.dialog;

import android.app.Dialog;
import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {

    public static final List<Dialog> dialogList = new ArrayList<>();
    public static final List<DialogFragment> dialogFragmentList = new ArrayList<>();

    public static void addDialog(Dialog dialog) {
        dialogList.add(dialog);
    }

    public static void addDialog(DialogFragment dialogFragment) {
        dialogFragmentList.add(dialogFragment);
    }

    public static void removeDialog(Dialog dialog) {
        // Removing an absent dialog leaves the list unchanged; the size check only skips empty
        // lists.
        if (dialogList.size() > 0) {
            dialogList.remove(dialog);
        }
    }

    public static void removeDialogFragment(DialogFragment dialogFragment) {
        if (dialogFragmentList.size() > 0) {
            dialogFragmentList.remove(dialogFragment);
        }
    }

    public static void logout(){
        // Only showing dialogs are dismissed; hidden or null entries are simply dropped by
        // clear().
        for (Dialog dialog: dialogList){
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }
        dialogList.clear();
        for (DialogFragment dialog: dialogFragmentList){
            // A fragment is judged by its underlying dialog, which is null until the fragment
            // creates it.
            if (dialog!=null&&dialog.getDialog()!=null&&dialog.getDialog().isShowing()){
                dialog.dismiss();
            }
        }
        dialogFragmentList.clear();
    }
}
