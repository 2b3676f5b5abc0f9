/*
 * Runtime permission checking shared through a single static instance that keeps the last
 * listener, Activity and dialog between calls. A caller runs checkPermission with an Activity or a
 * Fragment; permissions not yet granted are requested under request code 100, and the Activity's
 * result callback must forward the result to onRequestPermissionsResult here. That method calls
 * onGranted when every result is granted, and on any denial either shows a dialog leading to the
 * app's system settings or calls onDenied, depending on showSystemSetting. Because the listener is
 * replaced on each check, only the most recent request gets its result reported.
 */
package com.dratatix.heb.zhidabustravel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Android6.0动态权限管理类
 */

public class RequestPermisssionUtils {

    /**
     * Set by checkPermission on API 23 and above, and read by getTargetSdkVersion to look up this
     * package.
     */
    private Activity mContext;
    private AlertDialog mPermissionDialog;

    /**
     * Results arriving with any other request code are ignored by onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUESTCODE = 100;

    /**
     * Created on the first getInstance call and reused afterwards, so the fields below carry over
     * from one check to the next.
     */
    private static RequestPermisssionUtils permissionsUtils;
    /**
     * Overwritten by each checkPermission call; the result handler and the dialog buttons report
     * to whichever listener was set last.
     */
    private RequestPermissionListener mListener;
    /**
     * Public and true by default: on a denial, true shows the settings dialog and only its cancel
     * button reaches onDenied, while false calls onDenied at once.
     */
    public boolean showSystemSetting = true;

    public static RequestPermisssionUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new RequestPermisssionUtils();
        }

        return permissionsUtils;
    }

    /**
     * The listener is called without a null check in this method, so it must not be null here.
     * Below API 23 nothing is checked and onGranted runs immediately.
     */
    public void checkPermission(Activity context, String[] permissionList, RequestPermissionListener listener) {
        mListener = listener;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mListener.onGranted();
        } else {
            // Must be set before the loop, because getTargetSdkVersion reads mContext for every
            // permission.
            mContext = context;
            List<String> missingPermissions = new ArrayList<>();
            for (String permission : permissionList) {
                // For an app targeting below API 23, PermissionChecker is used; any result other
                // than PERMISSION_GRANTED, including an app-op denial, marks the permission as
                // missing.
                if (getTargetSdkVersion() < Build.VERSION_CODES.M) {
                    if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(permission);
                    }

                } else {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(permission);
                    }
                }
            }
            // Only the missing permissions are requested; when none are missing onGranted runs
            // synchronously, before this method returns.
            if (!missingPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(context, missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUESTCODE);
            } else {
                //全部授权
                mListener.onGranted();
            }
        }
    }

    /**
     * 获取app中声明的targetSDKversion
     *
     * @return
     */
    private int getTargetSdkVersion() {
        // Stays 0 if the package lookup fails, which is below API 23 and so sends checkPermission
        // down the PermissionChecker branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }


    /**
     * Same flow as the Activity variant, but without the target-SDK branch, and the request goes
     * through the Fragment so that its result callback receives the answer and must forward it
     * here.
     */
    public void checkPermission(Activity context, Fragment fragment, String[] permissionList, RequestPermissionListener listener) {
        mListener = listener;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mListener.onGranted();
        } else {
            mContext = context;
            List<String> missingPermissions = new ArrayList<>();
            for (String permission : permissionList) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            if (!missingPermissions.isEmpty()) {
                fragment.requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUESTCODE);
            } else {
                //全部授权
                mListener.onGranted();
            }
        }
    }

    /**
     * 在Activity 调用
     *
     * @param context
     * @param requestCode
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity context, final int requestCode, @NonNull int[] grantResults) {
        // Example: grantResults {GRANTED, DENIED} sets hasPermissionDismiss, so the settings
        // dialog appears when showSystemSetting is true; {GRANTED, GRANTED} calls onGranted.
        if (PERMISSION_REQUESTCODE == requestCode) {
            boolean hasPermissionDismiss = grantResults.length == 0;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                // An empty grantResults array (the request was cancelled) counts as denied.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                if (showSystemSetting) {
                    //跳转到系统设置权限页面，或者直接关闭页面，不让他继续访问
                    showSystemPermissionsSettingDialog(context);
                } else {
                    // The listener may be null here if no check ran before this result arrived,
                    // hence the guard.
                    if (mListener != null) {
                        mListener.onDenied();
                    }
                }

            } else {
                //全部授权
                if (mListener != null) {
                    mListener.onGranted();
                }
            }
        }
    }

    /**
     * 显示提示对话框
     */
    private void showSystemPermissionsSettingDialog(final Activity context) {
        // Captured so the positive button can build the "package:" URI that opens this app's
        // details page in system settings.
        final String packageName = context.getPackageName();
        // The dialog is kept until a button or the back key clears it, so the next denial after
        // that builds it again with the current Activity.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(context)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is cleared before the settings page opens; neither
                            // listener method is called on this path, so a grant made in settings
                            // is not reported.
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            context.startActivity(intent);

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            if (mListener != null) {
                                mListener.onDenied();
                            }
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Only a cancel of the dialog still held clears the field, so a cancel
                            // event from an older dialog cannot drop a newer one.
                            if (dialog == mPermissionDialog) {
                                mPermissionDialog = null;
                            }
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }


    /**
     * 取消对话框显示
     */
    private void cancelPermissionDialog() {
        // Guarded so a second call after the field is cleared does nothing.
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }

    /**
     * Outcome callbacks: onGranted after everything is granted, onDenied after a denial that skips
     * or dismisses the settings dialog.
     */
    public interface RequestPermissionListener {

        public void onGranted();

        public void onDenied();

    }
}
