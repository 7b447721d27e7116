/*
 * Runs a verification-code countdown on a button and passes on codes read from incoming SMS.
 * Clicks reach onClick, which first calls any outside listener and the SmsListener, then starts a
 * Timer whose TimerTask posts message 1 to handler each second. The handler rewrites the text and,
 * once remainingMillis falls below zero, restores the idle text, re-enables the button and resets
 * the count. remainingMillis equal to countDownMillis marks the idle state, which checkPhoneNumber
 * relies on. Messages with what 999 posted to the same handler forward their text to the
 * SmsListener.
 */
package com.xw.common.widget.verification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.xw.base.util.Logger;
import com.xw.base.util.Validator;
import com.xw.common.widget.verification.sms.SmsContentObserver;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends Button implements View.OnClickListener {

    private TimerTask timerTask;

    private Timer timer;

    private OnClickListener clickListener;

    private long countDownMillis = 60 * 1000;

    private String smsFilter;

    private SmsListener smsListener;

    /**
     * One-shot flag: when set, the next click skips the countdown and the flag is cleared again.
     */
    private boolean interceptOnClick = false;

    private SmsContentObserver smsObserver;

    private String countingText = "秒后重新获取~";

    private String idleText = "点击获取验证码~";

    private long remainingMillis;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Passing this goes to the superclass, so the button handles its own clicks; listeners
        // that callers set later are kept in clickListener instead.
        setOnClickListener(this);

    }

    public CountDownButton(Context context) {
        super(context);
        init(context);
        setOnClickListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * A TimerTask can be scheduled only once, so each countdown builds a fresh Timer and task; the
     * task posts to handler rather than touching the view from the timer thread.
     */
    private void initTimer() {
        remainingMillis = countDownMillis;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l instanceof CountDownButton) {
            super.setOnClickListener(l);
        } else {
            clickListener = l;
        }
    }

    public void setOnSmsListener(SmsListener smsListener) {
        this.smsListener = smsListener;
    }

    @Override
    public void onClick(View v) {

        if (clickListener != null) {
            clickListener.onClick(v);
        }

        if (smsListener != null) {
            smsListener.applyForVerificationCode();
        }

        if (interceptOnClick) {
            interceptOnClick = false;
        } else {
            // The full count shows at once, e.g. 60000 ms gives 60 followed by countingText, and
            // the first tick fires with no delay.
            initTimer();
            setText(remainingMillis / 1000 + countingText);
            setEnabled(false);
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * 检查号码是否有效
     */
    public boolean checkPhoneNumber(String phoneNumber) {
        Validator.check(phoneNumber);
        // Only the length is checked: any 11-character string counts as valid, a 10-character one
        // does not.
        boolean isValid = phoneNumber.length() == 11;
        if (this.remainingMillis == this.countDownMillis) // 如果还没开始计数，则同步有效状态
        {
            setEnabled(isValid);
        }

        return isValid;
    }

    public void stop() {
        // Cancels the timer only; the text, the enabled state and remainingMillis stay as they
        // were.
        cancelTimer();
    }

    /**
     * 注册短信监听器
     */
    public void registerSmsObserver(Activity activity, String smsFilter) {
        this.smsFilter = smsFilter;
        if (smsObserver == null) {
            // The observer is built once, with this button's handler so it can post back to it,
            // and is reused on later registrations.
            smsObserver = new SmsContentObserver(handler, activity,
                    this.smsFilter);
        }
        // 内容观察者
        activity.getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsObserver);
    }

    public void unregisterSmsObserver(Activity activity) {
        // Does nothing if no observer was ever registered.
        if (smsObserver != null) {
            // 删除监听服务
            activity.getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    /**
     * 初始化倒计时：剩余时间复位为整个倒计时（未开始计数），并禁用按钮
     */
    public void init(Context ctx) {
        // The constant is 0, so this branch always runs: the button starts idle and disabled,
        // showing idleText, until checkPhoneNumber sees a valid number.
        final long remainingTimeSeconds = 0;

        if (remainingTimeSeconds <= 0) {
            initTimer();
            this.remainingMillis = this.countDownMillis;
            setText(idleText);
            setEnabled(false);
        }
    }

    public CountDownButton setCountingText(String countingText) {
        this.countingText = countingText;
        return this;
    }

    public CountDownButton setIdleText(String idleTextText) {
        this.idleText = idleTextText;
        // Shown at once, whereas a new countingText appears only from the next tick.
        setText(idleText);
        return this;
    }

    public CountDownButton setCountDownMillis(long countDownMillis) {
        this.countDownMillis = countDownMillis;
        // remainingMillis is reset too, so checkPhoneNumber still sees the button as idle; set
        // this before a countdown starts.
        this.remainingMillis = countDownMillis;
        return this;
    }

    public void setInterceptOnClick(boolean interceptOnClick) {
        this.interceptOnClick = interceptOnClick;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Trace for 60000 ms: the ticks show 60, 59, ... 0, subtracting 1000 each time;
                // the tick that shows 0 leaves -1000, which ends the countdown about 60 seconds
                // after the click.
                setText((remainingMillis / 1000) + countingText);
                remainingMillis -= 1 * 1000;
                if (remainingMillis < 0) {
                    setEnabled(true);
                    setText(idleText);
                    cancelTimer();
                    remainingMillis = countDownMillis;
                }
                break;
            case 999:
                // msg.obj must be non-null here; its string form is the value handed to the
                // listener.
                Logger.e("wwww", msg.obj.toString());
                if (smsListener != null) {
                    smsListener.onResultForVerificationCode(msg.obj.toString());
                }
                break;
            }
        }
    };
}
