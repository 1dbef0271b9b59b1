/*
 * Shows a modal consent dialog whose tip text holds two tappable titles, one opening the service
 * agreement and one the privacy policy, and whose two buttons report the user's choice to a
 * registered listener. onCreateView inflates the layout, then initView turns the tip into spans
 * and initListener wires the buttons, so both run only after dialogView is set. Each title tap
 * reads the channel name: one specific name opens a web page with fixed extras, and any other or
 * empty name opens the local screen. Agreeing dismisses the dialog, while declining leaves it open
 * for the listener to handle.
 */
package com.norlaria.market.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norlaria.market.R;
import com.norlaria.market.ui.activity.AgreementActivity;
import com.norlaria.market.ui.activity.PolicyActivity;
import com.norlaria.market.ui.activity.WebViewActivity;
import com.norlaria.market.utils.VersionUtils;

public class AgreementDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Root of the inflated layout, set in onCreateView and read by initView and initListener to
     * find child views.
     */
    private View dialogView;

    /**
     * Optional receiver of the choice; when null, declining does nothing and agreeing only
     * dismisses.
     */
    private onAgreeListener mOnAgreeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called here because the style must be in place before the dialog itself is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        // With cancel disabled the back key cannot close the dialog either, so the agree button is
        // the only way it dismisses itself.
        setCancelable(false);//点击空白处不会取消
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_agreement, container);
        initView();
        initListener();
        return dialogView;
    }

    private void initView(){
        TextView textView = dialogView.findViewById(R.id.tv_agree_tip);
        String textTip = getString(R.string.str_agreement_tip);
        String agreementTip = "《信享花用户服务协议》";
        String policyTip = "《信享花用户隐私政策》";
        // Both titles must appear in the tip resource: indexOf returns -1 for a missing one, and
        // setSpan rejects that negative start with an exception. If the agreement title starts at
        // index 4, its span covers 4 up to 4 plus the title length, with the end excluded.
        int startagreement = textTip.indexOf(agreementTip);
        int endagreement = startagreement + agreementTip.length();
        int startpolicy = textTip.indexOf(policyTip);
        int endpolicy = startpolicy + policyTip.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textTip);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The channel name picks the destination: one name, compared ignoring case, gets
                // the web page, while every other name and an empty or null one go to
                // AgreementActivity.
                String channelName = VersionUtils.getChannelName(getActivity());
                if(!TextUtils.isEmpty(channelName)) {
                    if ("huawei".equalsIgnoreCase(channelName)) {
                        // Extras carry the page address, the screen title and two display flags
                        // that WebViewActivity reads.
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.loanapp.example/101019354370.html");
                        intent.putExtra("title", "用户服务协议");
                        intent.putExtra("hide_phone_tip", true);
                        intent.putExtra("hide_title", false);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), AgreementActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), AgreementActivity.class));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link colour and underline, and the next two lines then
                // replace the colour and remove the underline, so this call must come first.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_51));
                ds.setUnderlineText(false);
            }
        },startagreement, endagreement, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Second span mirrors the first for the privacy title, with its own page, title extra and
        // PolicyActivity as the fallback.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String channelName = VersionUtils.getChannelName(getActivity());
                if(!TextUtils.isEmpty(channelName)) {
                    if ("huawei".equalsIgnoreCase(channelName)) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.loanapp.example/101019353187.html");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("hide_phone_tip", true);
                        intent.putExtra("hide_title", false);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), PolicyActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), PolicyActivity.class));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_51));
                ds.setUnderlineText(false);
            }
        },startpolicy, endpolicy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the spans are still drawn, but taps on them never reach their
        // onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListener(){
        dialogView.findViewById(R.id.tv_see).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tv_see reports a decline and keeps the dialog shown; tv_agree reports consent first and
        // only then dismisses.
        switch (v.getId()){
            case R.id.tv_see:
                if(mOnAgreeListener != null){
                    mOnAgreeListener.onDisAgree();
                }
                break;
            case R.id.tv_agree:
                if(mOnAgreeListener != null){
                    mOnAgreeListener.onAgree();
                }
                dismiss();
                break;
        }
    }

    public interface onAgreeListener{
        void onAgree();
        void onDisAgree();
    }

    /**
     * Only taps made after this call reach the listener, so set it before the dialog is shown.
     */
    public void setOnAgreeListener(onAgreeListener mOnAgreeListener) {
        this.mOnAgreeListener = mOnAgreeListener;
    }
}
