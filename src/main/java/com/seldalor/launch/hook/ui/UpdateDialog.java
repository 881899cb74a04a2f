package com.seldalor.launch.hook.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.seldalor.launch.R;

import org.json.JSONObject;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private String tmpVersionCode = "";
    private String fileMd5 = "";
    private String pkgUrl = "";
    private TextView install;
    private View tvCancel;
    private TextView tvUpdateContent;
    private int updateLevel = -1;
    private Activity activity;
    private String updateContent;


    /**
     * A missing update_level reads as 0 and gives a cancelable dialog. A missing pkg_url leaves
     * the download link empty.
     */
    public UpdateDialog(Context context, JSONObject content) {
        super(context);
        this.initContext(context);
        fileMd5 = content.optString("file_md5");
        pkgUrl = content.optString("pkg_url");
        updateLevel = content.optInt("update_level");
        tmpVersionCode = content.optString("version_code");
        updateContent = content.optString("user_update_info");
    }

    /**
     * Only an Activity context is kept. show() inflates through it, so the dialog must be built
     * with an Activity.
     */
    private void initContext(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void show() {
        // The content view is inflated again on every show, after the window is created.
        super.show();
        View view = activity.getLayoutInflater().inflate(R.layout.dlhm_update_native_dialog, null);
        setContentView(view);
        tvCancel = view.findViewById(R.id.dlhm_update_cancel);
        install = (TextView) view.findViewById(R.id.dlhm_update_install);
        tvUpdateContent = (TextView) view.findViewById(R.id.dlhm_tv_update_content);
        install.setText("下载");
        boolean updateCancelable;
        // update_level 为 2 时为强制更新，不可取消
        if (this.updateLevel != 2) {
            updateCancelable = true;
        } else {
            updateCancelable = false;
        }
        if (!updateCancelable) {
            tvCancel.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden. It then never fires.
        tvCancel.setOnClickListener(this);
        install.setOnClickListener(this);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(updateCancelable);
        setCanceledOnTouchOutside(false);
        tvUpdateContent.setText(updateContent);
    }

    /**
     * Left empty, so the back key never closes the dialog, whatever setCancelable says.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == install) {
            toDownload();
        } else if (view == tvCancel) {
            dismiss();
        }
    }

    /**
     * The dialog is not dismissed here, so a forced update stays on screen after the download
     * starts.
     */
    private void toDownload() {
        Uri uri = Uri.parse(pkgUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getContext().startActivity(intent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
