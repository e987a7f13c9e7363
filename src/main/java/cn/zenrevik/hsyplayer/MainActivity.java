/*
 * Hosts the app's single WebView page with JavaScript enabled, and overlays loading, error and
 * progress views driven by load events. KoowoWebViewClient calls this activity's KoowoWebInterface
 * methods: page start shows the loading view, page finish hides it, and a failure shows the error
 * view. A WebChromeClient reports progress through a Handler to the progress bar. Links ending in
 * .apk are stopped and offered to an external app after a confirm dialog, and the back key asks
 * whether to exit instead of navigating back.
 */
package cn.zenrevik.hsyplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

public class MainActivity extends Activity implements KoowoWebInterface,View.OnClickListener {
    private static final String TAG = "MainActivity";
    
    private static final String mUrl = "http://www.player.example/hsy/old?from=mobile";
    
    private WebView mWebView = null;
    private View mLoadingView = null;
    private View mErrorView = null;
    private ProgressBar mProgressBar = null;
    
    private static final int  PROGRESS_NOTICE = 1001;
    private static final int  PROGRESS_DISMISS = 1002;
    
    /**
     * Only PROGRESS_NOTICE is handled; msg.obj carries the percentage as a boxed Integer, so a
     * value of 40 sets the bar to 40.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_NOTICE: {
                    int progress = (Integer)msg.obj;
                    mProgressBar.setProgress(progress);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        mWebView = findViewById(R.id.webView);
        mErrorView = findViewById(R.id.error);
        mLoadingView = findViewById(R.id.loading);
        mProgressBar = findViewById(R.id.web_view_progress_bar);
        findViewById(R.id.webView_reload).setOnClickListener(this);
        
        mWebView.setWebViewClient(new KoowoWebViewClient(this));
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e(TAG,"onProgressChanged----" + newProgress);
                // Progress is queued through the Handler, so the bar is updated on the main thread
                // that created the handler.
                Message msg = new Message();
                msg.what = PROGRESS_NOTICE;
                msg.obj = newProgress;
                handler.sendMessage(msg);
                super.onProgressChanged(view, newProgress);
            }
        });
        
        WebSettings webSettings = mWebView.getSettings();  
        webSettings.setJavaScriptEnabled(true); 
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // Back is always consumed, so the WebView's history is never walked back; confirming ends
        // the whole process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showExitDialog(this, getResources().getString(R.string.alert_msg_exit_tip), new DialogUtil.OnExitListener() {
                
                @Override
                public void onConfirm() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                
                @Override
                public void onCancle() {
                }
            });
            
            isConsume = true;
        }else{
            isConsume = super.onKeyDown(keyCode, event);
        }
        
        return isConsume;
    }

    @Override
    public void onClick(View v) {
        // Reload hides the error view first, and onPageStarted then shows the loading view again.
        switch (v.getId()) {
        case R.id.webView_reload:
            mErrorView.setVisibility(View.GONE);
            mWebView.reload();
            break;
        default:
            break;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPageStarted(WebView pWebView, String pUrl, Bitmap pFavicon) {
        Log.d(TAG,"onPageStarted----" + pUrl);
        // Only the .apk suffix marks a download, so a URL with a query string after the file name
        // loads as a normal page.
        if (pUrl.endsWith(".apk")) {
            pWebView.stopLoading();
            DialogUtil.showWebviewDownloadDialog(this, getResources()
                    .getString(R.string.alert_msg_tip),
                    new DialogUtil.OnWebviewDownloadListener() {

                        @Override
                        public void onConfirm() {
                            Uri uri = Uri.parse(pUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                // If no app can handle the view intent, startActivity throws and a
                                // short toast is shown instead.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this,
                                        "晕，没有浏览器，无法下载！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancle() {
                        }
                    });
        }
        
        // The loading view stays visible until onPageFinished hides it.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(WebView pWebView, int pNewProgress) {
        // Only logs; the progress bar is driven by the WebChromeClient set in onCreate, and
        // KoowoWebViewClient never calls this method.
        Log.e(TAG,"onProgressChanged----" + pNewProgress);
    }

    @Override
    public void onPageFinished(WebView pWebView, String pUrl) {
        Log.d(TAG,"onPageFinished----" + pUrl);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView pWebView, int pErrorCode, String pDescription, String pFailingUrl) {
        Log.d(TAG,"onReceivedError----" + pErrorCode + pDescription);
        // The error view stays up until the reload button hides it in onClick; onPageFinished does
        // not hide it.
        mErrorView.setVisibility(View.VISIBLE);
    }

}
