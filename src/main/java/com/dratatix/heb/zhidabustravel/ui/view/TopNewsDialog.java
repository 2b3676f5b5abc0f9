package com.dratatix.heb.zhidabustravel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.TopNewsResult;

/**
 * 启动时显示当天的最新资讯
 */
public class TopNewsDialog extends Dialog {

    private TopNewsResult.ResponseBodyBean.DataBeanX.DataBean dataBean;

    public TopNewsDialog(Context context, TopNewsResult.ResponseBodyBean.DataBeanX.DataBean dataBean) {
        super(context, R.style.dialog);
        this.dataBean = dataBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_top_news);
        TextView newsTitle = (TextView) findViewById(R.id.topNewsTitle);
        TextView newsContent = (TextView) findViewById(R.id.topNewsContent);
        newsTitle.setText(dataBean.getTitle());
        newsContent.setText(dataBean.getContent());
        findViewById(R.id.topNewsClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
