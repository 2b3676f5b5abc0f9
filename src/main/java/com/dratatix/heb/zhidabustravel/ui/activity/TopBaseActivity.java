/*
 * Base class that, after each form of setContentView, looks up the shared title bar's title text,
 * right button and left button, and wires the two buttons to overridable hooks. The left button
 * finishes the activity by default; the right one calls onRightClickForLine, which by default
 * calls the empty onRightClick. Every setter skips its work when its view was not found, so
 * layouts without the title bar are allowed.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;

/**
 * 带标题栏的Activity基类. 标题栏是各页面布局中 include 的 top_title,
 * 由本类在 setContentView 之后自己查找 (AA 生成的子类的 afterViews 在
 * setContentView 里执行, 此时标题栏控件已经可用).
 */
public abstract class TopBaseActivity extends BaseActivity {

    protected TextView titleName;
    protected TextView rightBtn;
    protected View leftBtn;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload calls initTitleBar, so the fields hold whatever views the latest content
        // has; missing ids leave them null.
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initTitleBar();
    }

    private void initTitleBar() {
        titleName = (TextView) findViewById(R.id.titleName);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        leftBtn = findViewById(R.id.leftBtn);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClick();
                }
            });
        }
        // 子类用 @Click(rightBtn) 或自己的监听时会覆盖这里
        if (rightBtn != null) {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onRightClickForLine so a subclass can either get the clicked
                    // view or override only onRightClick.
                    onRightClickForLine(v);
                }
            });
        }
    }

    public void setTitleText(String text) {
        if (titleName != null)
            titleName.setText(text);
    }

    public void setTitleText(int resId) {
        // Resolves the string resource, then uses the String form with its null check.
        setTitleText(getString(resId));
    }

    /**
     * 左边返回按钮的显示/隐藏
     */
    public void setTitleLeftVisibility(int visibility) {
        if (leftBtn != null)
            leftBtn.setVisibility(visibility);
    }

    /**
     * Setting text also makes the button visible.
     */
    public void setRightBtnText(String text) {
        if (rightBtn != null) {
            rightBtn.setText(text);
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 右边按钮显示图标
     */
    public void setRightBtn(int resId) {
        if (rightBtn != null) {
            // The drawable goes to the right of the text at its own size; 0 for the other sides
            // means none there.
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 左边按钮, 默认关闭页面
     */
    public void onLeftClick() {
        finish();
    }

    /**
     * 右边按钮
     */
    public void onRightClick() {
    }

    /**
     * 右边按钮(带按钮本身, 用于弹出菜单)
     */
    public void onRightClickForLine(View view) {
        onRightClick();
    }
}
