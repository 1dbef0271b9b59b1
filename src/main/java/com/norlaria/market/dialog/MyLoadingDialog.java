/*
 * A non-cancelable loading dialog with a tip line and an optional timeout. Each time the dialog is
 * shown, onShow posts a delayed message if a timeout is set. If that message arrives while the
 * dialog is still visible, the handler notifies the OnTimeoutListener and dismisses. Every
 * dismissal removes the pending message, so a dialog closed in time never reports a timeout. The
 * timeout must be set before show(), because it is read only in onShow.
 */
package com.norlaria.market.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norlaria.market.R;

public class MyLoadingDialog extends Dialog implements DialogInterface.OnShowListener {

    private View mView;

    private TextView mMessage;
    private static final String TAG = MyLoadingDialog.class.getSimpleName();
    /* 默认不设置超时 */
    private int timeOut;

    private static final int TIME_OUT_MSG = 10008988;
    private OnTimeoutListener mOnTimeoutListener;

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the dialog, so the timeout callback runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                // isShowing guards against a message that arrives after the dialog has closed; the
                // listener runs before dismiss.
                case TIME_OUT_MSG:
                    // 超时处理
                    if (isShowing()) {
                        if (mOnTimeoutListener != null) {
                            mOnTimeoutListener.onTimeOut();
                        }
                        dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reachable only through the Context constructor, which always passes CustomDialogTheme.
     */
    private MyLoadingDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.dialog_loading_view, null);
        mMessage = mView.findViewById(R.id.tipTextView);
        // 默认不设置超时
        timeOut = -1;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A value of -1 disables the timeout. For example, 20000 fires the message 20 s after the
        // dialog appears, unless it is dismissed first.
        if (timeOut != -1 && mHandler != null) {
            // 延时超时处理
            mHandler.sendEmptyMessageDelayed(TIME_OUT_MSG, timeOut);
        }
    }

    public MyLoadingDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Registering itself here makes onShow fire on each show(). Setting another OnShowListener
        // later would replace this one and disable the timeout.
        setOnShowListener(this);
    }

    public void setRequestFullScreen() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        // Sets only FLAG_NOT_FOCUSABLE, so this window does not take input focus and key events go
        // to the window behind it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void setTips(CharSequence tips) {
        if (mMessage != null) {
            mMessage.setText(tips);
        }
    }

    public void setTips(int tipsId) {
        if (mMessage != null) {
            mMessage.setText(tipsId);
        }
    }

    /**
     * 设置超时时间
     *
     * @param timeOut 超时时间(单位:毫秒ms)
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
        this.mOnTimeoutListener = listener;
    }

    public void dismissLoadingDialog() {
        if (mHandler != null) {
            // The dismiss override below also removes this message, so either way of closing
            // clears a pending timeout.
            mHandler.removeMessages(TIME_OUT_MSG);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (mHandler != null) {
            // 取消加载超时；监听保留给下次显示
            mHandler.removeMessages(TIME_OUT_MSG);
        }
        super.dismiss();
    }

    public interface OnTimeoutListener {
        void onTimeOut();
    }

}
