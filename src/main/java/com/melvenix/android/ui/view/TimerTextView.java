/*
 * A TextView that counts seconds on a java.util.Timer firing every 1000 ms, and posts the
 * formatted text back through a Handler. startCountUp starts the count, and stopTimer cancels the
 * Timer and drops it so that a later start creates a new one. Detaching the view from its window
 * also stops the timer. Each tick steps durationSec, chooses the hour or minute pattern from it,
 * and formats the elapsed time that EnvironmentHolder reports.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import app.environment.EnvironmentHolder;

public class TimerTextView extends TextView {

    /**
     * Created on the constructing thread and used to move setText off the timer thread.
     */
    private Handler handler;
    private Timer timer;

    /**
     * True from startTimer until stopTimer; while it is true, further starts are ignored.
     */
    private boolean running;
    private boolean countDown;
    private long durationSec;
    private String durationStr;
    private Calendar calendar;

    private SimpleDateFormat minuteFormat, hourFormat;

    private String appendString;

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initialize();
    }

    public TimerTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initialize();
    }

    public TimerTextView(Context context) {

        super(context);

        initialize();
    }

    private void startTimer(long sec, boolean countDown) {

        if (running) {

            return;
        }

        running = true;

        this.countDown = countDown;

        this.durationSec = sec;

        // A cancelled Timer cannot schedule again, and stopTimer nulls it, so a new one is made
        // here.
        if (this.timer == null) {
            this.timer = new Timer();
        }

        // A delay of 0 makes the first tick run at once and already step the value, so
        // startCountUp(5) first holds 6.
        this.timer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (TimerTextView.this.countDown) {

                    --TimerTextView.this.durationSec;

                } else {

                    ++TimerTextView.this.durationSec;
                }

                // Only a count-down can go negative. Counting down from 2 gives 1, then 0, then
                // -1, which stops the timer and leaves durationSec at -1 without updating the
                // text.
                if (TimerTextView.this.durationSec < 0) {

                    stopTimer();

                    return;
                }

                TimerTextView.this.calendar.setTimeInMillis(TimerTextView.this.durationSec * 1000);
                TimerTextView.this.calendar.set(Calendar.HOUR_OF_DAY, (int) TimerTextView.this.durationSec / (60 * 60));


                // The hour pattern applies from 3600 on: 3599 uses the minute pattern and 3600
                // uses the hour pattern.
                if (TimerTextView.this.durationSec / (60 * 60) > 0) {

                    TimerTextView.this.durationStr = hourFormat.format(EnvironmentHolder.getInstance().getElapsedTime());

                } else {

                    TimerTextView.this.durationStr = minuteFormat.format(EnvironmentHolder.getInstance().getElapsedTime());
                }

                TimerTextView.this.handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Checked when the post runs; a hidden view keeps its old text while
                        // durationStr keeps changing.
                        if (TimerTextView.this.getVisibility() == View.VISIBLE) {

                            TimerTextView.this.setText(TimerTextView.this.durationStr + TimerTextView.this.appendString);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    public void startCountUp(long sec) {

        startTimer(sec, false);
    }

    /**
     * Works even when no timer exists; it always clears running.
     */
    public void stopTimer() {

        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = null;

        running = false;
    }

    public long getDurationSec() {

        return this.durationSec;
    }

    public String getDurationStr() {

        return this.durationStr;
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        this.stopTimer();
    }

    protected void initialize() {

        this.handler = new Handler();
        this.timer = new Timer();
        this.durationSec = 0;
        this.calendar = Calendar.getInstance();
        this.running = false;
        this.durationStr = "";
        this.appendString = "";

        setFormatStr("mm:ss", "HH:mm:ss");
    }

    /**
     * Patterns follow SimpleDateFormat and take effect on the next tick. The defaults set in
     * initialize are mm:ss and HH:mm:ss.
     */
    public void setFormatStr(String minuteFormat, String hourFormat) {

        this.hourFormat = new SimpleDateFormat(hourFormat);
        this.minuteFormat = new SimpleDateFormat(minuteFormat);
    }

    /**
     * This suffix is appended after durationStr on every tick.
     */
    public void setApendString(String aString) {

        this.appendString = aString;
    }
}
