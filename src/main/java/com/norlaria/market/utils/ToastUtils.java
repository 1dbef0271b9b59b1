/*
 * Shows toast messages: short ones from text or a string resource ID, and long ones from a
 * resource ID only.
 */
package com.norlaria.market.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToastMessage(Context context,String content){
        Toast toast=Toast.makeText(context,content,Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToastMessage(Context context,int content){
        // The int is a string resource ID; an unknown ID makes getString throw
        // Resources.NotFoundException.
        Toast toast = Toast.makeText(context,context.getString(content),Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongToastMessage(Context context,int content){
        Toast toast=Toast.makeText(context,context.getString(content),Toast.LENGTH_LONG);
        toast.show();
    }
}
