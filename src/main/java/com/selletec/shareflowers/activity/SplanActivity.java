/*
 * Shows a splash image fetched from the server and then opens the main screen. On success the
 * image is shown and a runnable is posted for two seconds later. That runnable sends message 100
 * to the handler, which opens the main screen and finishes. A failed request is sent again until
 * the failure count passes 3, and onDestroy removes a runnable that is still pending.
 */
package com.selletec.shareflowers.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.SplashImgResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.UsualTools;

public class SplanActivity extends MyActivityBase {
    /**
     * Failed splash requests so far; the fourth failure makes it 4, above 3, so the main screen
     * opens and at most four requests are made.
     */
    private int count = 0;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initModule() {
    }

    @Override
    public void initData() {
        connect.getSplashImage(this);
    }

    @Override
    public void setSpecialListener() {
    }

    @Override
    public void success(int requestCode, String result) {
        if (requestCode == MConnect.SPLASH_IMG) {
            dismissDialog();
            try {
                SplashImgResult splashImgResult = MGson.fromJson(result, SplashImgResult.class);
                fb.display(findViewById(R.id.iv_splash), splashImgResult.getData());
                mHandler.postDelayed(runnable, 2000);
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable answer moves on without the image after the same time.
                mHandler.postDelayed(runnable, 2000);
            }
        }

        super.success(requestCode, result);
    }

    @Override
    public void fail(int requestCode, int status, String result) {
        if (requestCode == MConnect.SPLASH_IMG) {
            dismissDialog();
            count++;
            if (count > 3) {
                entrance.toMainActivity();
                finish();
            } else {
                connect.getSplashImage(this);
            }
        }

        super.fail(requestCode, status, result);
    }

    /**
     * Does not navigate itself; it hands off to the handler through message 100.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            UsualTools.showPrintMsg("handler--------");
            mHandler.sendEmptyMessage(100);
        }
    };

    /**
     * Created with the looper of the thread that builds the activity, so message 100 is handled on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                entrance.toMainActivity();
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a runnable still waiting out its two seconds, so a destroyed splash screen does
        // not open the main screen.
        mHandler.removeCallbacks(runnable);
    }
}
