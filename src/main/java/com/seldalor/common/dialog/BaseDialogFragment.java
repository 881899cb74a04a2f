package com.seldalor.common.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * DialogFragment 基类，可在 onSaveInstanceState 之后显示
 */
public class BaseDialogFragment extends WeakDialogFragment {

    /**
     * 与 show 相同，但以 commitAllowingStateLoss 提交，避免 Activity 保存状态后显示时崩溃
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // State saved after this commit is lost if the activity is later restored, so the dialog
        // may not come back.
        ft.commitAllowingStateLoss();
    }
}
