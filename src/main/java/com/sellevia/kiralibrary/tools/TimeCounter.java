package com.sellevia.kiralibrary.tools;

import android.os.CountDownTimer;

/**
 * A countdown of a number of seconds that reports each elapsed second and the end, e.g. for the
 * "resend SMS code" button.
 */
public class TimeCounter extends CountDownTimer {
    private final int count;
    private OnCountingListener onCountingListener;
    private CountDownFinishListener countDownFinishListener;

    /**
     * @param count length of the countdown in seconds
     */
    public TimeCounter(int count) {
        // The long multiplication keeps large counts from overflowing an int. For example, 60
        // gives 60000 ms, ticking every 1000 ms.
        super(count * 1000L, 1000L);
        this.count = count;
    }

    /**
     * Starts the countdown from the full count; a countdown already running starts over.
     */
    public void setCountDown() {
        // cancel drops any pending tick, so a restart does not leave two tick chains running.
        cancel();
        start();
    }

    public void setOnCountingListener(OnCountingListener onCountingListener) {
        this.onCountingListener = onCountingListener;
    }

    public void setCountDownFinishListener(CountDownFinishListener countDownFinishListener) {
        this.countDownFinishListener = countDownFinishListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounding absorbs delivery delay. With count 60, 59990 ms left rounds to 60 and gives 0,
        // where truncating would give 1.
        if (onCountingListener != null) {
            // Elapsed whole seconds: 0 on the first tick, count - 1 on the last.
            int time = count - (int) Math.round(millisUntilFinished / 1000.0);
            onCountingListener.onCounting(time);
        }
    }

    @Override
    public void onFinish() {
        // No tick reports count itself; this call alone marks the end.
        if (countDownFinishListener != null) {
            countDownFinishListener.onCountDownFinish();
        }
    }

    /**
     * Called once a second with the seconds elapsed since the start.
     */
    public interface OnCountingListener {
        void onCounting(int time);
    }

    /**
     * Called when the countdown reaches zero.
     */
    public interface CountDownFinishListener {
        void onCountDownFinish();
    }
}
