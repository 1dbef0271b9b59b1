/*
 * Wraps a single numeric EditText, capped at LENGTH characters by a LengthFilter. Edits are
 * reported to an InputCompleteListener from onTextChanged, either as a deletion or as a complete
 * code, and getInputContent returns the current text.
 */
package com.norlaria.market.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 验证码输入框：只收数字，输满 6 位时回调 inputComplete，删掉字时回调 deleteContent。
 */
public class VerificationCodeView extends LinearLayout {

    /**
     * Used both by the length filter and by the completeness check, so changing it keeps the two
     * in step.
     */
    private static final int LENGTH = 6;
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter cuts typed or pasted text to six characters, so the length never exceeds
        // LENGTH and reaching exactly LENGTH signals a full code.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.setLetterSpacing(1f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no listener, edits are ignored, and setting one later does not replay
                // earlier changes.
                if (inputCompleteListener == null) {
                    return;
                }
                // before > count means text shrank. Deleting one digit gives before=1 and count=0,
                // so deleteContent fires. Replacing two selected digits with one also counts as a
                // deletion.
                if (before > count) {
                    inputCompleteListener.deleteContent();
                } else if (s.length() == LENGTH) {
                    inputCompleteListener.inputComplete();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }
}
