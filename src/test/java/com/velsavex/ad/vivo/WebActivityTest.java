/*
 * Checks which URL the web activity loads from its intent extras, and that followed links stay in
 * the same WebView. Each case builds the activity with setup, finds the WebView, and reads the
 * last URL recorded by its shadow.
 */
package com.velsavex.ad.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velsavex.ad.xm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebView start(Intent intent) {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return activity.findViewById(R.id.wv_webview);
    }

    @Test
    public void userTextLoadsAgreementAndLinksStayInWebView() {
        // jumpType set to userText selects the agreement page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("jumpType", "userText");
        WebView webView = start(intent);
        assertEquals("https://xcx.host.example/xcx/html/agreement_yz.html",
                shadowOf(webView).getLastLoadedUrl());

        // Returning true means the client handled the link itself; the shadow's last URL then
        // shows it was loaded into this same WebView.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "https://xcx.host.example/next.html"));
        assertEquals("https://xcx.host.example/next.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutJumpTypeLoadsAppPageWithEncodedLabel() {
        WebView webView = start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
        // With no extra, the app page gets pkg and appName query parameters, and the label is
        // form-encoded: a space becomes + and non-ASCII characters become percent-encoded UTF-8
        // bytes.
        assertEquals("https://xcx.host.example/file/h5/vivo/vivo.html?pkg=com.velsavex.ad.xm"
                        + "&appName=Velsavex+%E6%B8%B8%E6%88%8F",
                shadowOf(webView).getLastLoadedUrl());
    }
}
