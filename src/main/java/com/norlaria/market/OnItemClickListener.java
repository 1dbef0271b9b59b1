/*
 * Callback for a click on a list item, giving its view and position.
 */
package com.norlaria.market;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View v, int position);//（控件、位置）
}
