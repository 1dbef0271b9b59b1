/*
 * Shows a non-cancelable list of supported banks inside the layout's scroll container, with each
 * row built in code from a logo and a name, and one button that closes it. The two arrays are read
 * in parallel by index, so entry i of banksimg must be the logo for entry i of banksname, and both
 * must keep the same length. dip2px converts the dp sizes used for the margins and the logo into
 * pixels for the current screen.
 */
package com.norlaria.market.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norlaria.market.R;

public class BanksDialogFragment extends DialogFragment{

    private View dialogView;

    /**
     * Display names in row order; the loop in initView runs over this array's length.
     */
    private String[] banksname = {"北京银行","广东发展银行","华夏银行","交通银行","平安银行","上海浦东发展银行","上海银行","兴业银行","邮政银行","招商银行","中国工商","中国光大银行","中国建设银行","中国民生银行","中国农业银行","中国银行","中信银行"};

    /**
     * Logos in the same order as banksname; if this array were shorter, initView would throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] banksimg = {R.drawable.bank_bj,R.drawable.bank_gdfz,R.drawable.bank_hx,R.drawable.bank_jt,R.drawable.bank_zgpa,R.drawable.bank_shpdfz,R.drawable.bank_sh,R.drawable.bank_xy,R.drawable.bank_yz,R.drawable.bank_zs,R.drawable.bank_zggs,R.drawable.bank_zggd,R.drawable.bank_gzjs,R.drawable.bank_zgms,R.drawable.bank_zgny,R.drawable.bank_zgyh,R.drawable.bank_zxyh};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);//点击空白处不会取消
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_banks, container);
        initView();
        initListener();
        return dialogView;
    }

    private void initView() {
        LinearLayout scrolllayout = dialogView.findViewById(R.id.scrolllayout);
        // One horizontal row per bank, appended to scrolllayout, so the list shows the banks in
        // array order.
        for(int i=0;i<banksname.length;i++){
            LinearLayout linearLayout1 = new LinearLayout(getContext());
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearlayoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearlayoutparams1.gravity = Gravity.CENTER_VERTICAL;
            // 15 dp side margins and 5 dp top and bottom margins, each converted to pixels on
            // every call.
            linearlayoutparams1.setMargins(dip2px(getContext(), 15),dip2px(getContext(), 5),dip2px(getContext(), 15),dip2px(getContext(), 5));
            linearLayout1.setLayoutParams(linearlayoutparams1);

            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(banksimg[i]);
            LinearLayout.LayoutParams imageviewparams = new LinearLayout.LayoutParams(dip2px(getContext(), 25),dip2px(getContext(), 25));
            imageView.setLayoutParams(imageviewparams);

            TextView textView = new TextView(getContext());
            // A width of WRAP_CONTENT with weight 1 lets the name take all the space left after
            // the 25 dp logo, and its text is centred within that space.
            LinearLayout.LayoutParams textviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
            textView.setLayoutParams(textviewparams);
            textView.setText(banksname[i]);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);

            // Index 0 places the logo first, ahead of the name added next.
            linearLayout1.addView(imageView,0);
            linearLayout1.addView(textView);
            scrolllayout.addView(linearLayout1);
        }
    }

    private void initListener() {
        dialogView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast to round to the nearest
     * pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px, and 25 dp at density 3 gives 75.5,
     * which casts to 75 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
