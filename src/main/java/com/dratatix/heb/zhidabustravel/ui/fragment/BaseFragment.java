/*
 * Base for fragments hosted by MainActivity, giving them getMainActivity and one reusable loading
 * dialog. The dialog is built on the first start and kept; later starts only update its message
 * and show it if hidden, and stop cancels it without dropping it.
 */
package com.dratatix.heb.zhidabustravel.ui.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;

/**
 * 主页各个Tab的Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected Dialog progressDialog;

    public MainActivity getMainActivity() {
        // The cast fails if the host is not MainActivity, and the result is null while detached.
        return (MainActivity) getActivity();
    }

    /**
     * 与 BaseActivity 相同的加载框: 点外部不取消, 返回键可取消
     */
    protected void startProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), R.style.dialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null);
            progressDialog.setContentView(view);
        }
        // Both cancel settings are applied on every call, not only when the dialog is built.
        progressDialog.setCanceledOnTouchOutside(false);
        // The message view is found again on each call.
        TextView tvMsg = (TextView) progressDialog.findViewById(R.id.tv_dlg_msg);
        tvMsg.setText(msg);
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void stopProgressDialog() {
        if (progressDialog != null) {
            // Does nothing if the dialog was never started.
            progressDialog.cancel();
        }
    }
}
