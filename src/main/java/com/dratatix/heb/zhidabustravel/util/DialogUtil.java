/*
 * Builds the app's alert dialogs and reports the user's choice through the one-method
 * DialogCallBack. The confirm-and-cancel dialog and the one-button prompt share confirm, which
 * dismisses and then calls back with null, while the choice dialog builds its own rows of
 * TextViews and calls back with the tapped row's index. Row text follows the size key through
 * ChangeTxtSizeUtil, and padding comes from AndroidUtil.dp2px.
 */
package com.dratatix.heb.zhidabustravel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * The argument is null for confirm buttons and an Integer index for the choice dialog.
     */
    public interface DialogCallBack {
        void choose(Object object);
    }

    private static DialogInterface.OnClickListener confirm(final DialogCallBack callBack) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the callback runs, so it is closed even if the
                // callback opens another dialog.
                dialog.dismiss();
                callBack.choose(null);
            }
        };
    }

    /**
     * 确定/取消对话框，确定时回调
     */
    public static void showNormalDialog(Context context, String title, String message, DialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", confirm(callBack))
                .setNegativeButton("取消", null);
        // showDialog passes an empty title, so its dialog has no title.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public static void showDialog(Context context, String message, DialogCallBack callBack) {
        showNormalDialog(context, "", message, callBack);
    }

    /**
     * 只有一个按钮的提示框，按下按钮时回调
     */
    public static void showOKDialog(Context context, String message, String buttonText, DialogCallBack callBack) {
        new AlertDialog.Builder(context).setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, confirm(callBack))
                .show();
    }

    /**
     * 选择对话框：items 第 0 项为标题，其余为选项；回调参数为所选项在 items 中的下标（Integer）
     */
    public static void showChooseDialog(String txtSize, Context context, List<String> items, final DialogCallBack callBack) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The dialog is created before the rows so each row's listener can capture it and dismiss
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        int padding = AndroidUtil.dp2px(context, 16);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setPadding(padding, padding, padding, padding);
            // Row 0 is the title at base 18 sp, the options at base 16 sp, both scaled by txtSize.
            ChangeTxtSizeUtil.textviewChange(txtSize, item, i == 0 ? 18 : 16);
            // Only rows after the first get a listener, so tapping the title does nothing; for
            // items title, A, B, tapping B calls back with 2.
            if (i > 0) {
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callBack.choose(index);
                    }
                });
            }
            layout.addView(item);
        }
        dialog.show();
    }
}
