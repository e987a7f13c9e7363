/*
 * Declares the callbacks a WebView host implements to hear about page loading. KoowoWebViewClient
 * forwards page start, finish and error events to it, and MainActivity implements it to drive its
 * loading and error views.
 */
package cn.zenrevik.hsyplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * KoowoWebViewClient forwards only start, finish and error events, so an implementer that wants
 * onProgressChanged calls must feed them from elsewhere, such as a WebChromeClient.
 */
public interface KoowoWebInterface {

    /**
     * Gets the current activity.
     * 
     * @return The current activity which is an instance of Activity.
     */
    Activity getActivity();

    /**
     * Notify the host application that page loading has started.
     * 
     * @param pWebView The current WebView.
     * @param pUrl The URL to be loaded.
     * @param pFavicon The favicon for this page if it already exists in the
     *            database.
     */
    void onPageStarted(WebView pWebView, String pUrl, Bitmap pFavicon);

    /**
     * Notify the host application of a change in the current load progress.
     * 
     * @param pWebView The current WebView.
     * @param pNewProgress The current load progress, in percent.
     */
    void onProgressChanged(WebView pWebView, int pNewProgress);

    /**
     * Notify the host application that page loading has finished.
     * 
     * @param pWebView The current WebView.
     * @param pUrl The URL to be loaded.
     */
    void onPageFinished(WebView pWebView, String pUrl);

    /**
     * Report an error to the host application. These errors are unrecoverable
     * (i.e. the main resource is unavailable). The errorCode parameter
     * corresponds to one of the ERROR_* constants.
     * 
     * @param pWebView The current WebView.
     * @param pErrorCode The error code corresponding to an ERROR_* value.
     * @param pDescription A String describing the error.
     * @param pFailingUrl The url that failed to load.
     */
    void onReceivedError(WebView pWebView, int pErrorCode, String pDescription, String pFailingUrl);

}
