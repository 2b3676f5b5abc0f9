/*
 * Shows the detail page at the url extra in an embedded WebView with JavaScript enabled, after
 * scaling the title and right button by the stored text-size setting.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 周边地点（景点、美食）的详情页，url 为百度地点详情地址，在本页 WebView 中打开。
 */
@EActivity(R.layout.activity_logistics_detail)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class LogisticsDetailActivity extends TopBaseActivity {

    @Extra
    String url;

    @ViewById
    WebView webView;

    @Pref
    Prefs_ prefs;

    @AfterViews
    void afterViews() {
        // The title uses base size 20 and the right button 14, the same bases
        // StationDetailActivity uses.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        setTitleText(R.string.logistics_detail);

        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        // The url comes from the launching intent and is loaded once, after the views are bound.
        webView.loadUrl(url);
    }
}
