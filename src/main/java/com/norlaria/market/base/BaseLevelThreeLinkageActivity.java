/*
 * Fetches one level of areas at a time, turns the answer into parallel code and name arrays, and
 * shows them in a list dialog whose tap goes to the listener registered for that level. Only one
 * area request is live at a time: each new request disposes the previous one, and onDestroy
 * disposes the last. Levels 2 and 3 call the same endpoint with the parent code and differ only in
 * which listener receives the pick.
 */
package com.norlaria.market.base;

import android.app.AlertDialog;

import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SubscribeUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省市区三级联动选择：省列表来自 sheng，市、区列表来自 shiqu（area_id 为上一级编码），每级一个列表对话框。
 * 选中后回调 (地区编码, 地区名称)：编码用来取下一级，名称用于显示。
 */
public class BaseLevelThreeLinkageActivity extends BaseActivity {

    private OnAddressSelectedListener onAddressSelectedListener;
    private OnAddressSelectedListener2 onAddressSelectedListener2;
    private OnAddressSelectedListener3 onAddressSelectedListener3;
    /**
     * The pending area request, replaced on every showAreas call.
     */
    private Disposable areaDisposable;

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.onAddressSelectedListener = listener;
    }

    public void setOnAddressSelectedListener2(OnAddressSelectedListener2 listener) {
        this.onAddressSelectedListener2 = listener;
    }

    public void setOnAddressSelectedListener3(OnAddressSelectedListener3 listener) {
        this.onAddressSelectedListener3 = listener;
    }

    public void showPickerView() {
        showAreas(1, ApiRequestUtils.requestGetshen(), "请选择省份");
    }

    /** areaId：省编码；title：对话框标题（已选的省名） */
    public void showPickerView2(String areaId, String title) {
        showAreas(2, ApiRequestUtils.requestGetshi(areaId), title);
    }

    /** areaId：市编码；title：对话框标题（已选的省市名） */
    public void showPickerView3(String areaId, String title) {
        showAreas(3, ApiRequestUtils.requestGetshi(areaId), title);
    }

    /**
     * The dialog's click handler captures level and uses it to pick the listener. If that listener
     * is null when the user taps, the dialog closes without a callback.
     */
    private void showAreas(int level, Observable<String> request, String title) {
        SubscribeUtils.disposable(areaDisposable);
        areaDisposable = request.compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject object = new JSONObject(response);
                    JSONArray list = object.optJSONArray("data");
                    // Needs both result code 1 and a data array. A JSON error thrown in this
                    // consumer goes to the error consumer below, which shows the same toast.
                    if (JsonUtils.parseResultCode(response) != 1 || list == null) {
                        showToast("获取地区失败，请重试");
                        return;
                    }
                    // codes[i] and names[i] come from the same row, so the tapped index which
                    // picks a matching pair. An empty array gives a dialog with no items.
                    String[] codes = new String[list.length()];
                    String[] names = new String[list.length()];
                    for (int i = 0; i < list.length(); i++) {
                        codes[i] = JsonUtils.parseJsonString(list.getJSONObject(i), "area_id");
                        names[i] = JsonUtils.parseJsonString(list.getJSONObject(i), "area_name");
                    }
                    new AlertDialog.Builder(this).setTitle(title).setItems(names, (dialog, which) -> {
                        if (level == 1 && onAddressSelectedListener != null) {
                            onAddressSelectedListener.onAddressSelected(codes[which], names[which]);
                        } else if (level == 2 && onAddressSelectedListener2 != null) {
                            onAddressSelectedListener2.onAddressSelected2(codes[which], names[which]);
                        } else if (level == 3 && onAddressSelectedListener3 != null) {
                            onAddressSelectedListener3.onAddressSelected3(codes[which], names[which]);
                        }
                    }).show();
                }, throwable -> showToast("获取地区失败，请重试"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(areaDisposable);
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String areaId, String areaName);
    }

    public interface OnAddressSelectedListener2 {
        void onAddressSelected2(String areaId, String areaName);
    }

    public interface OnAddressSelectedListener3 {
        void onAddressSelected3(String areaId, String areaName);
    }
}
