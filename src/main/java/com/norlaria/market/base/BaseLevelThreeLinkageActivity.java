package com.norlaria.market.base;

/**
 * 省市区三级联动选择
 */
public class BaseLevelThreeLinkageActivity extends BaseActivity {

    private OnAddressSelectedListener onAddressSelectedListener;
    private OnAddressSelectedListener2 onAddressSelectedListener2;
    private OnAddressSelectedListener3 onAddressSelectedListener3;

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
    }

    public void showPickerView2(String address, String code) {
    }

    public void showPickerView3(String address, String code) {
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String address, String provinceCode);
    }

    public interface OnAddressSelectedListener2 {
        void onAddressSelected2(String address2, String provinceCode2);
    }

    public interface OnAddressSelectedListener3 {
        void onAddressSelected3(String address3, String provinceCode3);
    }
}
