/*
 * Finishes a face capture and submits it. On start, the base64 face image held by IntentUtils is
 * decoded and written as a JPEG under the app's files directory, and the file path and relative
 * key are recorded in the IDBean singleton. When the user taps to return home, a loading dialog
 * appears and the chain runs in order: compress the image, upload it to OSS under the relative
 * key, fetch an access token, request face verification with the original base64, then submit the
 * liveness score. Success closes the liveness screen and opens StateAct2. Each failure closes the
 * loading dialog and shows a toast.
 */
package com.norlaria.market.face;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.norlaria.market.R;
import com.norlaria.market.alioss.ThreadHelper;
import com.norlaria.market.base.BaseApplication;
import com.norlaria.market.dialog.MyLoadingDialog;
import com.norlaria.market.face.online.bean.FaceBean;
import com.norlaria.market.face.online.bean.FaceVerifyBean;
import com.norlaria.market.face.online.uitls.GsonUtils;
import com.norlaria.market.liveness.IDBean;
import com.norlaria.market.ui.activity.mypage.StateAct2;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.IOUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CollectionSuccessActivity extends BaseActivity implements MyLoadingDialog.OnTimeoutListener {
    private static final String TAG = CollectionSuccessActivity.class.getSimpleName();

    private ImageView mImageCircle;
    private ImageView mImageStar;
    private String bmpStr;
    private SharedPreferences sp;

    /**
     * Name of the liveness screen to close after a successful submit, read from the destroyType
     * extra; only FaceLivenessExpActivity and FaceDetectExpActivity are acted on.
     */
    protected String mDestroyType;
    /**
     * These are held so onDestroy can dispose any request still in flight.
     */
    private Disposable livingDisposable;
    private Disposable faceVerifyDisposable;
    private Disposable oauthTokenDisposable;
    private MyLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_success);
        initView();
        initData();
    }

    private void initView() {
        mImageCircle = findViewById(R.id.image_circle);
        mImageStar = findViewById(R.id.image_star);
        // Preferences file holding the cid that names the photo directory.
        sp = getSharedPreferences("XZ", Context.MODE_PRIVATE);

        initLoading();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            mDestroyType = intent.getStringExtra("destroyType");
            // The captured face arrives as a base64 string held by IntentUtils, not in the Intent.
            // It is kept in bmpStr because requestFaceVerify sends this same string later.
            bmpStr = IntentUtils.getInstance().getBitmap();
            // With no image, this returns early and leaves the circle and star icons hidden.
            if (TextUtils.isEmpty(bmpStr)) {
                return;
            }
            //保存图片
            saveBitmap(base64ToBitmap(bmpStr));
        }
        mImageCircle.setVisibility(View.VISIBLE);
        mImageStar.setVisibility(View.VISIBLE);
    }

    /**
     * 页面加载框
     */
    private void initLoading() {
        loadingDialog = new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(this);
        // 20 * 1000 = 20000 ms. On expiry the dialog calls onTimeOut and closes itself; the upload
        // and requests already started keep running.
        loadingDialog.setTimeOut(20 * 1000);
        loadingDialog.setTips("正在加载...");
    }

    /**
     * 显示Loading框
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 取消Loading框
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * 提交活体检测数据。
     */
    public void onReturnHome(View view) {
        sendLivingData();

    }

    public void saveBitmap(Bitmap bm) {
        // Kept in the app's private files; the path is set again only once this photo is written.
        IDBean.getInstance().settUrl("");
        // The directory is <files>/face/<cid>; mkdirs also creates any missing parents.
        File file = new File(getFilesDir(), "face/" + sp.getString("cid", ""));
        if (!file.exists()) {
            file.mkdirs();
        }

        // A millisecond timestamp keeps each capture's name distinct. For example, cid 42 gives
        // the key face/42/<millis>.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";


        String FileUrl = file.getAbsolutePath() + File.separator + fileName;
        if (!TextUtils.isEmpty(file.getAbsolutePath())) {
            if (IOUtils.createFile(FileUrl)) {
                // try-with-resources closes both streams even if compress throws. A null bitmap
                // from a failed decode throws here and is caught, so the path stays empty.
                try (FileOutputStream fos = new FileOutputStream(FileUrl);
                     BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                    // Written at JPEG quality 100; the size is reduced later in sendLivingData.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();

                    // Two values are recorded: the absolute path for reading the file locally, and
                    // the relative key face/<cid>/<fileName>, used as the OSS object name and sent
                    // to the server.
                    IDBean.getInstance().settUrl(FileUrl);
                    IDBean.getInstance().settUrltime("face/" + sp.getString("cid", "") + "/" + fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    public void sendLivingData() {
        showLoadingDialog();
        // Both values come from IDBean, so saveBitmap must have run first. ossMsg is read now and
        // carried through the asynchronous compress.
        String imageUrl = IDBean.getInstance().gettUrl();
        String ossMsg = IDBean.getInstance().gettUrltime();
        //压缩图片
        Luban.with(this).load(imageUrl).ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        sedOSS(ossMsg, file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ToastUtils.showToastMessage(CollectionSuccessActivity.this, "提炼数据失败，请重试");
                    }
                }).launch();
    }


    private void sedOSS(String objectKey, String imageUrl) {
        // Client setup and the upload request run on the ThreadHelper pool, off the main thread.
        ThreadHelper.getInstance().get().submit(() -> {
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(8); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            // A new client is built for every upload, with 15 s connect and socket timeouts and up
            // to 2 retries.
            OSSClient oss = new OSSClient(this, "https://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
            // The object key is the relative path from saveBitmap, while the uploaded bytes come
            // from the compressed file.
            PutObjectRequest putRequest = new PutObjectRequest("xinbeiapi", objectKey, imageUrl);

            putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    //进度回调
                }
            });
            // The SDK's completion callbacks are not delivered on the main thread, so failure
            // posts its UI work with runOnUiThread; success goes straight on to loadLivingMsg.
            oss.asyncPutObject(putRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    loadLivingMsg();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        ToastUtils.showToastMessage(CollectionSuccessActivity.this, "上传认证信息失败，请重试");
                    });
                }
            });
        });
    }

    final void loadLivingMsg() {
        //活体结果
        if (IDBean.getInstance().gettUrl() != null) {
            Log.e("XinXiangHua", "活体路径>>>" + IDBean.getInstance().gettUrltime());
            oauthTokenDisposable = ApiRequestUtils.requestOauthToken()
                    .compose(SubscribeUtils.switchSchedulers())
                    .subscribe(response -> {
                        // The token is read from the access_token field. A missing or empty value
                        // is treated as a failure, the same as a network error.
                        JSONObject object = new JSONObject(response);
                        final String token = JsonUtils.parseJsonString(object, "access_token");
                        if (!TextUtils.isEmpty(token)) {
                            requestFaceVerify(token);
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showToastMessage(CollectionSuccessActivity.this, "获取验证失败！");
                        }
                    }, throwable -> {
                        dismissLoadingDialog();
                        ToastUtils.showToastMessage(CollectionSuccessActivity.this, "获取验证失败！");
                    });
        }

    }


    private void requestFaceVerify(String token) {
        // The request body is a JSON array with one entry holding the original base64 image, not
        // the compressed file that was uploaded.
        List<FaceVerifyBean> faceVerifyList = new ArrayList<>();
        FaceVerifyBean faceVerifyBean = new FaceVerifyBean();
        faceVerifyBean.setImage_type("BASE64");
        faceVerifyBean.setImage(bmpStr);
        faceVerifyList.add(faceVerifyBean);

        Log.e("XinXiangHua", "requestFaceVerify>>>" + GsonUtils.toJson(faceVerifyList));
        faceVerifyDisposable = ApiRequestUtils.requestFaceVerify(GsonUtils.toJson(faceVerifyList), token)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // The result's face_liveness score is passed on. A response that fails to map,
                    // or one with no result, ends the chain with a toast.
                    FaceBean faceBean = LocalJsonResultUtils.JsonToObject(response, FaceBean.class);
                    if (faceBean != null) {

                        FaceBean.FaceResultBean faceResultBean = faceBean.getResult();
                        if (faceResultBean != null) {
                            commitData(faceResultBean.getFace_liveness());
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showToastMessage(CollectionSuccessActivity.this, "获取人脸识别分数失败！");
                        }
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showToastMessage(CollectionSuccessActivity.this, "获取人脸识别分数失败！");
                    }
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showToastMessage(CollectionSuccessActivity.this, "获取人脸识别信息失败！");
                });
    }

    private void commitData(float score) {
        // Submits type is_face with the object key in two fields and the score to two decimals;
        // for example, 0.98765 becomes 0.99. The other arguments are 0 or empty strings.
        livingDisposable = ApiRequestUtils.requestPersoncomit("is_face", 0, 0, "", "", "", "", "", "", "", "", "", "", "",
                "", "", IDBean.getInstance().gettUrltime() + "", IDBean.getInstance().gettUrltime() + "", "" + String.format("%.2f", score), "", "", "", "", "")
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // Loading closes before parsing. A non-empty msg from the server is shown;
                    // then the named liveness screen is closed, StateAct2 opens and this activity
                    // finishes.
                    dismissLoadingDialog();
                    JSONObject object = new JSONObject(response);
                    String msg = JsonUtils.parseJsonString(object, "msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastMessage(CollectionSuccessActivity.this, msg);
                    }
                    /**
                     * 销毁活体检测界面。
                     */
                    if ("FaceLivenessExpActivity".equals(mDestroyType)) {
                        BaseApplication.destroyActivity("FaceLivenessExpActivity");
                    }
                    if ("FaceDetectExpActivity".equals(mDestroyType)) {
                        BaseApplication.destroyActivity("FaceDetectExpActivity");
                    }
                    startActivity(new Intent(this, StateAct2.class));
                    finish();
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showToastMessage(CollectionSuccessActivity.this, "提交认证信息失败，请重试");
                });
    }


    /**
     * 重新采集。
     */
    public void onRecollect(View view) {
        // Finishing returns to the screen below in the back stack so the face can be captured
        // again; nothing is sent.
        finish();
    }

    /**
     * Decodes with NO_WRAP. BitmapFactory returns null for bytes it cannot decode, and saveBitmap
     * then catches the failed write.
     */
    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntentUtils.getInstance().release();
        // Disposing the three Rx subscriptions stops their callbacks from running against this
        // activity after it is destroyed.
        SubscribeUtils.disposable(livingDisposable, oauthTokenDisposable, faceVerifyDisposable);
    }

    @Override
    public void onTimeOut() {
        // Called by the loading dialog just before it closes itself after 20 s; it only shows a
        // toast.
        ToastUtils.showToastMessage(this, "提交超时，请重试");
    }
}
