/*
 * Shows a full-screen welcome image while a background thread plays a start sound and checks that
 * external storage is mounted, then moves on to MainActivity. The worker thread never touches
 * views. Instead it posts MSG_SUC, MSG_FAIL or MSG_EXIT to a main-thread Handler, which starts
 * MainActivity, starts NoSdcardActivity, or just finishes. The static isInited flag is shared by
 * every instance of this activity, so once one launch has passed the storage check, later launches
 * skip the wait.
 */
package cn.zenrevik.hsyplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class EntryActivity extends Activity {
    public static final int  MSG_SUC = 2;
    public static final int  MSG_FAIL = 3;
    public static final int  MSG_VIP = 4;
    public static final int  MSG_EXIT = 5;
    
    private static final String TAG = "EntryActivity";
    /**
     * Set only by InitThread after the storage check succeeds; being static, it keeps its value
     * for the life of the process.
     */
    public static boolean   isInited = false;
    private ImageView   mWelcomeView = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Any exception while handling a message finishes this activity instead of crashing it;
     * MSG_VIP is accepted but does nothing.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case MSG_SUC:
                    switchScene();
                    break;
                case MSG_FAIL:
                    startActivity(new Intent(EntryActivity.this,NoSdcardActivity.class));
                    finish();
                    break;
                case MSG_EXIT:
                    finish();
                    break;
                case MSG_VIP:
                    break;
                }
            } catch (Exception e) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWelcomeView = new ImageView(this);
        Drawable drawable = getResources().getDrawable(R.drawable.welcome);
        mWelcomeView.setBackgroundDrawable(drawable);
        mWelcomeView.setScaleType(ImageView.ScaleType.FIT_XY);

        setContentView(mWelcomeView);
        
        // A later launch in the same process goes straight to MainActivity instead of showing the
        // splash again.
        if (isInited) {
            Intent intent = new Intent(EntryActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if(isInited){
            // Drops any pending delayed MSG_SUC so the scene is not switched a second time when
            // that message would fire.
            mUIHandler.removeMessages(MSG_SUC);
            switchScene();
        }else{
            init();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed MSG_SUC so no switch is attempted after this activity is gone.
        mUIHandler.removeCallbacksAndMessages(null);
        if (null != mWelcomeView) {
            mWelcomeView.setBackgroundDrawable(null);
            
           gc();
        }
        super.onDestroy();
    }
    
    
    class InitThread extends Thread{

        @Override
        public void run() {
            try {
                // The sound starts first, so it plays during the 3000 ms splash delay.
                playStartRingUseSysPlayer();
                if (isInited) {
                    mUIHandler.sendEmptyMessage(MSG_SUC);
                }else{
                    // Storage counts as ready only when its state is exactly MEDIA_MOUNTED; a
                    // read-only mount or a missing card sends MSG_FAIL.
                    boolean isSucc = checkExternalStorageState();
                    if (!isSucc) {
                        mUIHandler.sendEmptyMessage(MSG_FAIL);
                        return;
                    }
                    isInited = true;

                    // isInited is already true here, so a resume during these 3000 ms takes the
                    // isInited branch, removes this message and switches at once.
                    mUIHandler.sendEmptyMessageDelayed(MSG_SUC, 3000);
                }
            } catch (Throwable e) {
                // Any Throwable from the sound or the storage check finishes the activity through
                // MSG_EXIT on the main thread.
                mUIHandler.sendEmptyMessage(MSG_EXIT);
            }
       }
    }

    public void playStartRingUseSysPlayer() {
        // Plays at most once per activity instance; the completion listener stops and releases the
        // player when the sound ends.
        if (null == mMediaPlayer) {
            mMediaPlayer = MediaPlayer.create(getApplicationContext(),
                    R.raw.ring);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
            });

            mMediaPlayer.start();
        }
    }
    
    private void init(){
        Thread initThread = new InitThread();
        initThread.start();
    }
    
    private void switchScene(){
        Intent intent = new Intent(EntryActivity.this, MainActivity.class);
        startActivity(intent);
        
        finish();
    }
    
    private boolean checkExternalStorageState() {
        boolean ret = true;
        String sdcardState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            ret = false;
        }
        
        return ret;
    }

    /**
     * Requests garbage collection on a separate thread so onDestroy does not wait for it.
     */
    public void gc(){
        new Thread() {
            @Override
            public void run() {
                System.gc();
            }
        }.start();
    }
}
