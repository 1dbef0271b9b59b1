/*
 * Chains the camera results through requestCode: the side constant FRONT or BACK also serves as
 * the request code, so each result is recognized against that side's file. A side whose read lacks
 * its key field is shot again. Once both sides pass, the two files are uploaded on the shared
 * thread pool, and the keys and recognized fields are stored on the UI thread.
 */
package com.norlaria.market.idcard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.norlaria.market.R;
import com.norlaria.market.alioss.ThreadHelper;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.liveness.DemoCardInfoInstance;
import com.norlaria.market.liveness.IDBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cardocr.IdCardRecognizer;

/**
 * 身份证拍照识别：依次拍摄人像面、国徽面并识别，两面照片上传 OSS（idcard/<cid>/），
 * 结果写入 DemoCardInfoInstance 与 IDBean 后返回 RESULT_OK；取消拍摄返回 RESULT_CANCELED。
 */
public class MineIdCardActivity extends BaseActivity {
    private static final String TAG = MineIdCardActivity.class.getSimpleName();
    private static final int FRONT = 1;
    private static final int BACK = 2;

    /**
     * Fields merged from both reads. A key present in both keeps the back side's value, because
     * the back is merged last.
     */
    private final Map<String, String> fields = new HashMap<>();
    private File front, back;
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        tvTip = findViewById(R.id.tv_tip);
        findViewById(R.id.ll_menu_close).setOnClickListener(view -> finish());
        File dir = getExternalFilesDir("idcard");
        front = new File(dir, "front.jpg");
        back = new File(dir, "back.jpg");
        // Only a fresh start launches the camera, so a restored screen does not open a second
        // capture.
        if (savedInstanceState == null) {
            takePhoto(FRONT);
        }
    }

    private void takePhoto(int side) {
        tvTip.setText(side == FRONT ? "请拍摄身份证人像面" : "请拍摄身份证国徽面");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(side == FRONT ? front : back));
        startActivityForResult(intent, side);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not OK from either side cancels the whole flow, even when the front
        // side has already been recognized.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Map<String, String> read = IdCardRecognizer.recognize((requestCode == FRONT ? front : back).getPath());
        // The front read must contain idNo and the back read validDate. A null or incomplete read
        // reshoots the same side, which overwrites that side's file.
        if (read == null || !read.containsKey(requestCode == FRONT ? "idNo" : "validDate")) {
            showToast("未识别到身份证信息，请重新拍摄");
            takePhoto(requestCode);
            return;
        }
        fields.putAll(read);
        if (requestCode == FRONT) {
            takePhoto(BACK);
        } else {
            upload();
        }
    }

    private void upload() {
        tvTip.setText("正在上传...");
        // Both keys sit under the cid stored in the XZ preferences, which is empty when unset, and
        // share one millisecond stamp. For example, cid 42 and a time of 123 give
        // idcard/42/123_z.jpg for the front and idcard/42/123_f.jpg for the back.
        String dir = "idcard/" + getSharedPreferences("XZ", MODE_PRIVATE).getString("cid", "") + "/";
        String time = "" + System.currentTimeMillis();
        String zKey = dir + time + "_z.jpg";
        String fKey = dir + time + "_f.jpg";
        // The uploads run off the UI thread, front first. If either one throws, the activity shows
        // a toast and finishes without calling setResult, so the caller gets the default canceled
        // result.
        ThreadHelper.getInstance().get().submit(() -> {
            try {
                OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000);
                conf.setSocketTimeout(15 * 1000);
                conf.setMaxErrorRetry(2);
                OSSClient oss = new OSSClient(getApplicationContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
                oss.putObject(new PutObjectRequest("xinbeiapi", zKey, front.getPath()));
                oss.putObject(new PutObjectRequest("xinbeiapi", fKey, back.getPath()));
                // done writes shared state, sets the result and finishes, so it is posted back to
                // the UI thread.
                runOnUiThread(() -> done(zKey, fKey));
            } catch (Exception e) {
                Log.e(TAG, "上传身份证照片失败", e);
                runOnUiThread(() -> {
                    showToast("上传身份证照片失败，请重试");
                    finish();
                });
            }
        });
    }

    /**
     * IDBean keeps each side's local path next to its uploaded key. A field missing from the map
     * is stored as null.
     */
    private void done(String zKey, String fKey) {
        IDBean idBean = IDBean.getInstance();
        idBean.setzUrl(front.getPath());
        idBean.setzUrltime(zKey);
        idBean.setfUrl(back.getPath());
        idBean.setfUrltime(fKey);
        DemoCardInfoInstance card = DemoCardInfoInstance.getInstance();
        card.setName(fields.get("name"));
        card.setIdNo(fields.get("idNo"));
        card.setGender(fields.get("gender"));
        card.setNation(fields.get("nation"));
        card.setBirth(fields.get("birth"));
        card.setAddress(fields.get("address"));
        card.setQzplace(fields.get("qzplace"));
        card.setValidDate(fields.get("validDate"));
        setResult(RESULT_OK);
        finish();
    }
}
