// Plain stand-in for the Baidu face capture SDK (com.baidu.idl.face.platform), which no registry
// serves: the holder that hands the captured face photo, as Base64 text, from the capture step to
// CollectionSuccessActivity (setBitmap by the capture step, getBitmap, release when done).
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();

    private String bitmap;

    private IntentUtils() {
    }

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 保存采集到的照片（Base64）
     */
    public void setBitmap(String base64) {
        this.bitmap = base64;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void release() {
        bitmap = null;
    }
}
