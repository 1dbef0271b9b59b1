/*
 * Every test here runs submit(), which covers the whole face-photo submit flow. It logs in,
 * real-names the user, stores the returned uid as cid, taps the face row of QbxyActivity, writes a
 * generated JPEG to the camera intent's EXTRA_OUTPUT uri, returns RESULT_OK and taps 提交认证. The
 * success case checks the StateAct2 start and the server's is_face. Two failure cases set the
 * system properties oss.dir or faceapi.tokenSeconds first and expect an error toast with no next
 * screen. The After method clears both properties.
 */
package com.norlaria.market.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.liveness.IDBean;
import com.norlaria.market.ui.activity.QbxyActivity;
import com.norlaria.market.ui.activity.mypage.StateAct2;
import com.norlaria.market.utils.ApiRequestUtils;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Face photo submit: QbxyActivity → capture step → CollectionSuccessActivity → OSS, face API, personInfo "is_face" → StateAct2. */
@RunWith(RobolectricTestRunner.class)
public class FaceSubmitTest {

    /**
     * Robolectric gives each test a fresh application, so this field belongs to the current test
     * only.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps each authority's roots statically; Robolectric gives every test a new cache dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The map is private, so reflection is needed. Without clearing it, uris could be resolved
        // against an earlier test's cache directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void resetStandIns() {
        // Clearing both stops a failure setting from leaking into the next test.
        System.clearProperty("oss.dir");
        System.clearProperty("faceapi.tokenSeconds");
    }

    @Test
    public void capturedPhotoIsSubmittedAndLeadsToStateAct2() throws Exception {
        submit();
        assertTrue(IDBean.getInstance().gettUrl().startsWith(app.getFilesDir().getPath()));
        assertEquals(StateAct2.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Asks the backend for the user's state, so the test confirms that is_face became 1 and
        // not only that the screen changed.
        String state = ApiRequestUtils.requestStateResult().blockingFirst();
        assertEquals(1, new JSONObject(state).getJSONObject("data").getInt("is_face"));
    }

    @Test
    public void photoThatFailsToUploadStaysOnTheScreen() throws Exception {
        // A temporary regular file is given as oss.dir, and the test expects the upload to fail
        // with it.
        File notADirectory = File.createTempFile("oss", ".file");
        System.setProperty("oss.dir", notADirectory.getPath());
        submit();
        // The 30-second limit gives the failing upload time to report.
        TestSupport.await(() -> "上传认证信息失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // No activity may have been started, so StateAct2 must not open after a failed upload.
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void refusedFaceApiTokenStopsTheSubmit() throws Exception {
        // A token lifetime of 0 seconds, with which the test expects the face-score step to fail
        // and stop the submit.
        System.setProperty("faceapi.tokenSeconds", "0");
        submit();
        TestSupport.await(() -> "获取人脸识别分数失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.nextStarted());
    }

    /** A real-named user opens the face row of QbxyActivity, takes a photo in the capture step and taps 提交认证 on CollectionSuccessActivity. */
    private void submit() throws Exception {
        TestSupport.login("13900009001");
        // Real-names the user directly through the API with a name and ID number, because the flow
        // below starts from a user who already has a real name.
        String reply = ApiRequestUtils.requestSfzmsgcomit("张三", "440305199009090913", "", "", "", "", "", "", "", "", "", "", "", "")
                .blockingFirst();
        String uid = new JSONObject(reply).getJSONObject("data").getString("uid");
        // commit writes the preference synchronously, so cid is in the XZ file before any activity
        // starts.
        app.getSharedPreferences("XZ", 0).edit().putString("cid", uid).commit();
        // Camera permission is granted in advance, so the capture step goes straight to the camera
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // Robolectric only records started intents, so each following screen is taken from the
        // queue and launched by hand.
        TestSupport.launch(new Intent(app, QbxyActivity.class)).findViewById(R.id.rl_face).performClick();
        Activity capture = TestSupport.launch(TestSupport.nextStarted());
        // The capture activity in turn fires the camera intent; with no camera app present, the
        // test plays that role.
        Intent camera = TestSupport.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 320x240 dark image with a light 120x140 block covering x 100 to 219 and y 60 to 199.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        for (int x = 100; x < 220; x++) {
            for (int y = 60; y < 200; y++) {
                photo.setPixel(x, y, Color.rgb(240, 200, 170));
            }
        }
        // The JPEG is written to the uri that the capture step put in EXTRA_OUTPUT, as a camera
        // app would.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the camera intent, which the capture step answers by finishing.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());

        // awaitStarted idles the looper until the next activity is started, since that start may
        // come from posted work.
        Activity success = TestSupport.launch(TestSupport.awaitStarted());
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its text 提交认证, and the first match is clicked.
        success.getWindow().getDecorView().findViewsWithText(buttons, "提交认证", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }
}
