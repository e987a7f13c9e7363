/*
 * Relays WebView loading events to a KoowoWebInterface host. Each override first runs
 * WebViewClient's default handling and then passes the same arguments on unchanged.
 */
package cn.zenrevik.hsyplayer;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class KoowoWebViewClient extends WebViewClient {

    private final KoowoWebInterface mWebViewFragment;

    /**
     * The host is fixed at construction and used without a null check, so it must be non-null
     * before any page event arrives.
     */
    public KoowoWebViewClient(final KoowoWebInterface pWebViewFragment) {
        super();
        mWebViewFragment = pWebViewFragment;
    }

    public KoowoWebInterface getKoowoWebViewFragment() {
        return mWebViewFragment;
    }

    @Override
    public void onPageStarted(WebView pWebView, String pUrl, Bitmap pFavicon) {
        super.onPageStarted(pWebView, pUrl, pFavicon);
        mWebViewFragment.onPageStarted(pWebView, pUrl, pFavicon);
    }

    @Override
    public void onPageFinished(WebView pWebView, String pUrl) {
        super.onPageFinished(pWebView, pUrl);
        mWebViewFragment.onPageFinished(pWebView, pUrl);
    }

    @Override
    public void onReceivedError(WebView pWebView, int pErrorCode, String pDescription, String pFailingUrl) {
        super.onReceivedError(pWebView, pErrorCode, pDescription, pFailingUrl);
        mWebViewFragment.onReceivedError(pWebView, pErrorCode, pDescription, pFailingUrl);
    }

    /**
     * The superclass is not called and nothing is forwarded to the host here, so the host hears no
     * event for a certificate failure.
     */
    @Override
    public void onReceivedSslError (WebView pWebView, SslErrorHandler pSslErrorHandler,
            SslError pSslError) {
        // Refuse to load content whose certificate failed validation
        pSslErrorHandler.cancel();
    }

}
