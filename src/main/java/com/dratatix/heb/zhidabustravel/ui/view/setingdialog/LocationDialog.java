package com.dratatix.heb.zhidabustravel.ui.view.setingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ui.activity.LocationActivity;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

/**
 * 常用位置: 添加一个"其他"地点时先输入名称, 确定后去选位置
 */
public class LocationDialog extends Dialog {

    private Context mContext;
    /**
     * 地点类型, 目前只有 1
     */
    private int type;

    private EditText edtLocationName;

    public LocationDialog(Context context, int type) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location);
        setCanceledOnTouchOutside(false);
        edtLocationName = (EditText) findViewById(R.id.edtLocationName);
        Button btnConfirm = (Button) findViewById(R.id.btnLocationConfirm);
        Button btnCancel = (Button) findViewById(R.id.btnLocationCancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edtLocationName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShort("请输入地点名称");
                    return;
                }
                dismiss();
                ((LocationActivity) mContext).setLocationName(name);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
