/*
 * A two-button confirmation dialog built on one fixed layout. The constructor inflates the view
 * and binds the title, message, image and both buttons. onCreate later installs that view, makes
 * the dialog non-cancelable and stretches its window to match the parent. Callers customise text,
 * colours and handlers through chainable setters before showing it. A button tap runs the
 * DialogInterface listener stored for that button, then the IBack callback, and then always
 * cancels the dialog.
 */
package com.norlaria.market.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlaria.market.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * dialog样式类型
     */
    private boolean isCenterStyle;
    /**
     * Caller-defined tag stored by setId and returned by getId; click handling in onClick uses the
     * tapped view's id instead.
     */
    private int mId;

    private View mView;
    private TextView mTitle;
    private TextView mMessage;
    private ImageView ivLocation;
    private TextView btnOk;
    private TextView btnCancel;

    /**
     * Optional second callback, notified after the button's own listener. It receives
     * isCenterStyle so one receiver can tell which style of dialog it came from.
     */
    private IBack mBack;

    /**
     * Both listeners stay null until a setPositiveButton or setNegativeButton overload supplies
     * one; a null listener is skipped in onClick.
     */
    private DialogInterface.OnClickListener mOkListener;
    private DialogInterface.OnClickListener mCancelListener;

    public interface IBack {
        void onBackOK(boolean isCenterStyle);

        void onBackCancel(boolean isCenterStyle);
    }

    public CustomDialog(Context context) {
        this(context, false);
    }

    /**
     * Views are looked up here rather than in onCreate so the setters work before the dialog is
     * first shown; they write into the inflated view that onCreate later installs.
     */
    public CustomDialog(Context context, boolean isCenterStyle) {
        super(context, R.style.CustomDialogTheme);
        this.isCenterStyle = isCenterStyle;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.dialog_custom, null);
        mMessage = mView.findViewById(R.id.text_message);
        mTitle = mView.findViewById(R.id.text_title);
        ivLocation = mView.findViewById(R.id.iv_location);

        btnOk = mView.findViewById(R.id.button_ok);
        btnCancel = mView.findViewById(R.id.button_cancel);

        btnOk.setFocusable(true);
        btnOk.setClickable(true);
        btnCancel.setFocusable(true);
        btnCancel.setClickable(true);

        // The dialog handles both taps itself; see onClick for the order of callbacks.
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // With cancelable set to false, the back key does not close the dialog, so a button tap is
        // the only built-in way to close it.
        setCancelable(false);
        Window window = this.getWindow();
        // 非中心弹框，设置全屏
        if (window == null) {
            return;
        }
        // Both branches request a MATCH_PARENT window. Only the non-centre style also clears the
        // decor view's padding, so its content reaches the screen edges.
        if (isCenterStyle) {
            // 弹框大小
            WindowManager.LayoutParams contentParams = window.getAttributes();
            contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(contentParams);
        } else {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams contentParams = window.getAttributes();
            contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(contentParams);
        }
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    /**
     * Assumes the message view's parent is a RelativeLayout; otherwise the cast throws
     * ClassCastException. It uses the single-argument addRule, so pass a verb that needs no
     * anchor, such as RelativeLayout.CENTER_IN_PARENT. Rules added by repeated calls accumulate.
     */
    public void setMessageRelativeLayoutRule(int layoutRule) {
        RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) mMessage
                .getLayoutParams();
        relLayoutParams.addRule(layoutRule);
        mMessage.setLayoutParams(relLayoutParams);
    }

    /**
     * @param gravity 为控制TextView 内部的gravity时使用，eg:Gravity.CENTER
     */
    public CustomDialog setMessageGravity(int gravity) {
        mMessage.setGravity(gravity);
        return this;
    }

    public CustomDialog sendMessageTextColor(int textColor) {
        mMessage.setTextColor(textColor);
        return this;
    }

    public CustomDialog sendMessageListener(View.OnClickListener listener) {
        mMessage.setOnClickListener(listener);
        return this;
    }

    public CustomDialog setMessageText(String message) {
        mMessage.setText(message);
        return this;
    }

    public CustomDialog setMessageText(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public CustomDialog setDialogImage(int imgId) {
        ivLocation.setImageResource(imgId);
        return this;
    }

    public void addListener(IBack back) {
        mBack = back;
    }

    public void removeListener() {
        mBack = null;
    }

    public CustomDialog setOKText(String value) {
        btnOk.setText(value);
        return this;
    }

    public CustomDialog setCancelText(String value) {
        btnCancel.setText(value);
        return this;
    }

    public CustomDialog setCancelTextColor(int cancelTextColor) {
        btnCancel.setTextColor(cancelTextColor);
        return this;
    }

    /**
     * GONE also frees the button's space in the layout, unlike INVISIBLE.
     */
    public void hideCancelText() {
        btnCancel.setVisibility(View.GONE);
    }

    /**
     * The text-only overloads pass the currently stored listener back in, so they change the label
     * without dropping a handler set earlier.
     */
    public CustomDialog setPositiveButton(int textId) {
        return this.setPositiveButton(textId, this.mOkListener);
    }

    public CustomDialog setPositiveButton(String text) {
        return this.setPositiveButton(text, this.mOkListener);
    }

    /**
     * Resolves the string resource through the dialog's context, then delegates to the
     * CharSequence overload.
     */
    public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        String text = this.getContext().getString(textId);
        return this.setPositiveButton(text, listener);
    }

    public CustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.btnOk.setText(text);
        this.mOkListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(int textId) {
        return this.setNegativeButton(textId, this.mCancelListener);
    }

    public CustomDialog setNegativeButton(String text) {
        return this.setNegativeButton(text, this.mCancelListener);
    }

    public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        String text = this.getContext().getString(textId);
        this.setNegativeButton(text, listener);
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.btnCancel.setText(text);
        this.mCancelListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Order per tap: the DialogInterface listener, then IBack, then cancel(). Because cancel()
        // sits outside both branches, any view registered with this listener closes the dialog,
        // even if its id matches neither button.
        int viewId = v.getId();
        if (R.id.button_ok == viewId) {
            if (mOkListener != null) {
                mOkListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            if (mBack != null) {
                mBack.onBackOK(isCenterStyle);
            }
        } else if (R.id.button_cancel == viewId) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            if (mBack != null) {
                mBack.onBackCancel(isCenterStyle);
            }
        }
        cancel();
    }
}
