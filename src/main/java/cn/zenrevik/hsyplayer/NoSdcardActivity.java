/*
 * Shows only the sdcard_watcher layout; the tests expect the splash to open it when external
 * storage isn't mounted.
 */
package cn.zenrevik.hsyplayer;

import android.app.Activity;
import android.os.Bundle;

public class NoSdcardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdcard_watcher);
    }
}
