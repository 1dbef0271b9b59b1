/*
 * Runs a single capture. It asks for the camera permission if it is missing, has the system camera
 * write a full-size photo to a cache file through a FileProvider Uri, then downsamples and encodes
 * the photo. On success the Base64 text goes to IntentUtils and the next screen opens. The
 * activity finishes once the capture result arrives, whatever the result, and a denied permission
 * finishes it at once.
 */
package com.norlaria.market.face;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.norlaria.market.utils.PermissionUtils;
import com.norlaria.market.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 人脸采集：相机拍一张照片（存入文件），转成 Base64 交给 IntentUtils，再打开 CollectionSuccessActivity 提交。
 */
public class FaceCaptureActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    private static final int MAX_SIDE = 640;

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned even when the activity is restored, so onActivityResult still finds the same
        // file path.
        photo = new File(getCacheDir(), "face_capture.jpg");
        if (savedInstanceState != null) {
            // A restored instance skips the launch so that a recreated screen does not start a
            // second capture.
            return;
        }
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            takePhoto();
        } else {
            AndPermission.with(this).runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> takePhoto())
                    .onDenied(permissions -> {
                        ToastUtils.showToastMessage(this, "请开启相机权限，否则无法采集人脸！");
                        finish();
                    })
                    .start();
        }
    }

    private void takePhoto() {
        // The authority is the package name plus .fileprovider and must match the provider the app
        // declares. The write grant lets the camera app save into the cache file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            String base64 = toBase64();
            if (base64 != null) {
                IntentUtils.getInstance().setBitmap(base64);
                startActivity(new Intent(this, CollectionSuccessActivity.class)
                        .putExtra("destroyType", getClass().getSimpleName()));
            } else {
                ToastUtils.showToastMessage(this, "人脸采集失败，请重试");
            }
        }
        finish();
    }

    /**
     * 照片缩到最长边不超过 MAX_SIDE，转成 JPEG 的 Base64（NO_WRAP）
     */
    private String toBase64() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size while the longest side still exceeds MAX_SIDE. A 3000x4000 photo
        // tests 4000, 2000 and 1000, stops at a sample size of 8 and decodes to 375x500. If the
        // bounds could not be read, both sizes are negative and the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        // The file is deleted before the null check, so it is gone whether or not decoding worked.
        photo.delete();
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
