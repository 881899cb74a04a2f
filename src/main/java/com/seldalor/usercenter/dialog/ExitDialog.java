/*
 * Asks the player to confirm leaving: "continue" only closes the dialog, while "exit" closes it
 * and tells the "init" service that the game should quit. It is not registered with DialogManager,
 * so logout does not close it.
 */
package com.seldalor.usercenter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.seldalor.launch.api.InitService;
import com.seldalor.route.Api;
import com.seldalor.usercenter.R;

/**
 * 退出弹窗dialog
 */

public class ExitDialog extends AlertDialog {

    public static void actionStart(Context context) {
        ExitDialog exitDialog = new ExitDialog(context);
        exitDialog.show();
    }

    protected ExitDialog(Context context) {
        super(context, R.style.simple_dialog2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlhm_dialog_exit);
        findViewById(R.id.dlhm_tv_continue_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dlhm_tv_exit_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it is gone before the game handles the exit;
                // the "init" service must be available.
                dismiss();
                InitService initService = (InitService) Api.getSystemServiceName("init");
                //通知游戏退出
                initService.onExitGame();
            }
        });
    }

}
