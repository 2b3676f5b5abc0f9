/*
 * Base for the app's screens. On creation it applies a default display setting, it reports pause
 * and resume to the Umeng analytics agent, and on destroy it cancels toasts and removes itself
 * from ActivityController by class name. The font scale is held at the default by resetting the
 * configuration whenever resources are read. Subclasses share one lazily created progress dialog
 * through the start, stop and destroy methods. The FinderCallBack failure handler stops that
 * dialog before toasting the error text.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.ActivityController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.json.JsonBaseModel;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements FinderCallBack {

    /**
     * Created on the first start call and reused after that. stopProgressDialog keeps the
     * instance, while destroyProgressDialog drops it so the next start inflates a fresh one.
     */
    protected Dialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtil.setDefaultDisplay(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.cancelAll();
        // The entry is removed by the class name, not by the instance.
        ActivityController.removeActivity(getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The returned Resources is ignored. The call is made only for its side effect of
        // resetting a non-default font scale.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // For example, a system font scale of 1.15 leads to updating with a configuration from
        // setToDefaults, which resets every field and not only fontScale.
        if (config.fontScale != 1)//非默认值
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    protected final void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);

            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_progress, null);
            progressDialog.setContentView(view);

        }

        progressDialog.setCanceledOnTouchOutside(false);
        // Set on every call, so a dialog left non-cancelable by startProgressDialogCannotCancel
        // becomes cancelable again.
        progressDialog.setCancelable(true);

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected final void startProgressDialog(String msg) {

        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);

            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        // The text stays on the reused dialog, so a later call to the no-argument variant still
        // shows the last message.
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
        tvMsg.setText(msg);
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected final void startProgressDialogCannotCancel() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.dialog);

            View view = LayoutInflater.from(this).inflate(
                    R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // The back key cannot dismiss it. It stays up until stop or destroy is called.
        progressDialog.setCancelable(false);

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected final void stopProgressDialog() {
        if (progressDialog != null) {
            // cancel hides the dialog but keeps the field set, so the next start reuses the same
            // dialog.
            progressDialog.cancel();
        }
    }

    protected final void destroyProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void jumpTo(Class<? extends Activity> targetActivity) {

        Intent jumpIntent = new Intent(this, targetActivity);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward and finishes
        // activities above it, instead of stacking a new copy.
        jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(jumpIntent);
    }

    /**
     * Empty default. Subclasses override it to receive found data.
     */
    @Override
    public void onFindDataCallBack(int type, Object obj) {
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();

        // Any exception while reading the message or showing the toast is swallowed, so a failure
        // callback never crashes the screen.
        try {
            // Stays empty for objects of any other type, and then no toast is shown.
            String errorMsg = "";
            if (obj instanceof JsonBaseModel) {
                errorMsg = ((JsonBaseModel) obj).rcontent;
            } else if (obj instanceof String) {
                errorMsg = (String) obj;
            }

            if (!StringUtil.isEmpty(errorMsg)) {
                ToastUtil.showShort(errorMsg);
            }
        } catch (Exception e) {

        }
    }

}
