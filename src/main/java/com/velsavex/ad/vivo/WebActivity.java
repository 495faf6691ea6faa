/*
 * An activity that shows a single JavaScript-enabled WebView. The intent extra jumpType equal to
 * userText chooses an agreement page by package-name prefix. Any other value, or a missing extra,
 * loads a page whose query carries the package name and the URL-encoded app label. Links followed
 * inside the page open in the same WebView.
 */
package com.velsavex.ad.vivo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavex.ad.xm.R;

import java.net.URLEncoder;

public class WebActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        WebView webview = findViewById(R.id.wv_webview);
        // 默认是不支持JavaScript的,所以如果网页中有JS代码将不能执行，这里需要设置支持JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        // 加载一个网页
        String jump = getIntent().getStringExtra("jumpType");
        // Stays empty if building the second address throws, and the empty string is then what
        // gets loaded.
        String url = "";
        // The null check comes first because the extra is absent when the launching intent did not
        // set it.
        if (jump != null && jump.equals("userText")) {
            if (getPackageName().startsWith("com.ywhy")) {
                url = "https://xcx.host.example/xcx/html/agreement_yw.html";
            } else if (getPackageName().startsWith("com.qhwl")) {
                url = "https://xcx.host.example/xcx/html/agreement_qh.html";
            } else if (getPackageName().startsWith("com.jfwx")) {
                url = "https://xcx.host.example/xcx/html/agreement_jf.html";
            } else {
                url = "https://xcx.host.example/xcx/html/agreement_yz.html";
            }

        } else {
            try {
                String app_name = WebActivity.getAppName(this);
                // getAppName may return null; a failure at this point is swallowed by the catch
                // below and leaves url empty.
                String encode = URLEncoder.encode(app_name, "utf-8");
                url = "https://xcx.host.example/file/h5/vivo/vivo.html?pkg=" + getPackageName() + "&appName=" + encode;
            } catch (Exception ignored) {

            }
        }
        webview.loadUrl(url);

        //  辅助WebView设置处理关于页面跳转，页面请求等操作
        webview.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                //  如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });
    }

    /**
     * Returns null when the package info cannot be read.
     */
    public static synchronized String getAppName(Context context) {
        try {
            // Flags 0 asks for no extra package data; only applicationInfo is needed to look up
            // the label.
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
