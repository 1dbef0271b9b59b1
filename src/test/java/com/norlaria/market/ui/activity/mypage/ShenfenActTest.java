/*
 * Covers the identity-verification flow. ShenfenAct shows an explanation dialog and stores a cid,
 * then opens the MineIdCardActivity scanner. The scanner takes camera photos; shoot answers each
 * one with a file whose EXIF description carries the card fields. Scan results are uploaded under
 * a key built from the cid, and the scanner's result is fed back to ShenfenAct. Submitting then
 * leads through StateAct2 and QbxyActivity to PersonalActivity and its three-level region picker.
 * Other tests check that photos without fields are retaken and that Next needs both a known
 * identity and a location fix. The text helper is shared with the other tests in this package.
 */
package com.norlaria.market.ui.activity.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;

import com.norlaria.market.R;
import com.norlaria.market.TestSupport;
import com.norlaria.market.idcard.activity.MineIdCardActivity;
import com.norlaria.market.liveness.DemoCardInfoInstance;
import com.norlaria.market.liveness.IDBean;
import com.norlaria.market.ui.activity.PersonalActivity;
import com.norlaria.market.ui.activity.QbxyActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShenfenActTest {

    @Test
    public void scanSubmitThenSupplementaryInfo() throws Exception {
        TestSupport.login("13900000701");
        TestSupport.fixLocation();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShenfenAct shenfen = Robolectric.buildActivity(ShenfenAct.class).setup().get();
        // The explanation dialog opens with the screen and has to be dismissed; the wait then
        // holds until its dialog is gone.
        DialogFragment why = (DialogFragment) shenfen.getSupportFragmentManager().findFragmentByTag("IdentityAuthDialogFragment");
        why.getDialog().findViewById(R.id.btn_know).performClick();
        TestSupport.await(() -> why.getDialog() == null);
        String[] cid = new String[1];
        TestSupport.await(() -> !(cid[0] = shenfen.getSharedPreferences("XZ", 0).getString("cid", "")).isEmpty());

        shenfen.findViewById(R.id.sfzsb).performClick();
        Intent scan = TestSupport.nextStarted();
        MineIdCardActivity scanner = TestSupport.launch(scan);
        // The scanner asks for two photos: the first carries the URL-encoded name and the id
        // number, the second the validity dates. After the second one it finishes with RESULT_OK.
        shoot(scanner, "name=" + URLEncoder.encode("王小明", "UTF-8") + ";idNo=110105198808070714", Activity.RESULT_OK);
        shoot(scanner, "validDate=20200101-20400101", Activity.RESULT_OK);
        TestSupport.await(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // One upload key must start with idcard/, the cid and a slash, and the other uploaded
        // object must exist as a file under target/oss/xinbeiapi.
        assertTrue(IDBean.getInstance().getfUrltime().startsWith("idcard/" + cid[0] + "/"));
        assertTrue(new File("target/oss/xinbeiapi/" + IDBean.getInstance().getzUrltime()).isFile());
        // Robolectric does not pass one activity's result to another, so the scanner's result is
        // handed to ShenfenAct here, against the same scan intent.
        shadowOf(shenfen).receiveResult(scan, Activity.RESULT_OK, null);
        assertEquals("王小明", text(shenfen, R.id.et_name));

        shenfen.findViewById(R.id.btn_next).performClick();
        StateAct2 state = TestSupport.launch(TestSupport.awaitStarted());
        TestSupport.await(() -> "恭喜您实名认证成功".equals(text(state, R.id.name1)));
        state.findViewById(R.id.name3).performClick();
        QbxyActivity qbxy = TestSupport.launch(TestSupport.awaitStarted());
        qbxy.findViewById(R.id.rl_personal).performClick();
        PersonalActivity personal = TestSupport.launch(TestSupport.awaitStarted());

        // Validation runs in order: the region is checked first, then the detail address.
        personal.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        personal.findViewById(R.id.place).performClick();
        // Each pick waits for the next level's dialog to list its item; the three choices are
        // joined into the place text with no separator.
        pick("广东省");
        pick("深圳市");
        pick("南山区");
        assertEquals("广东省深圳市南山区", text(personal, R.id.place));
        personal.findViewById(R.id.btn_next).performClick();
        assertEquals("请填写详细信息", ShadowToast.getTextOfLatestToast());
        ((TextView) personal.findViewById(R.id.place_details)).setText("科技园1号");
        personal.findViewById(R.id.btn_next).performClick();
        TestSupport.await(personal::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoWithoutFieldsIsRetakenAndCancelReturnsCanceled() throws Exception {
        MineIdCardActivity scanner = Robolectric.buildActivity(MineIdCardActivity.class).setup().get();
        // A null text writes a photo with no description, so no card fields are found; with
        // RESULT_OK the scanner asks for a retake and stays open.
        shoot(scanner, null, Activity.RESULT_OK);
        assertEquals("未识别到身份证信息，请重新拍摄", ShadowToast.getTextOfLatestToast());
        // A cancelled camera finishes the scanner with RESULT_CANCELED instead of asking again.
        shoot(scanner, null, Activity.RESULT_CANCELED);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void nextNeedsTheIdentityAndALocationFix() throws Exception {
        TestSupport.login("13900000702");
        ShenfenAct shenfen = Robolectric.buildActivity(ShenfenAct.class).setup().get();
        shenfen.findViewById(R.id.btn_next).performClick();
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());

        // With the flag false the user is certified but still under review, as StateActTest shows,
        // and the screen can still fill in the name.
        TestSupport.certify("李四", "110105198808070722", false);
        // Location permission is granted but no fix is set yet, so the next click must fail on
        // location and leave the screen open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShenfenAct known = Robolectric.buildActivity(ShenfenAct.class).setup().get();
        TestSupport.await(() -> "李四".equals(text(known, R.id.et_name)));
        known.findViewById(R.id.btn_next).performClick();
        // String.valueOf turns a null toast text into the string "null", so the wait does not
        // throw before any toast appears.
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取定位信息失败"));
        assertFalse(known.isFinishing());

        DemoCardInfoInstance.getInstance().setName("王小明");   // an earlier scan, not this user's card
        DemoCardInfoInstance.getInstance().setIdNo("110105198808070714");
        TestSupport.fixLocation();
        // Once a fix is set, Next opens StateAct2 even though the scan data in
        // DemoCardInfoInstance belongs to someone else.
        known.findViewById(R.id.btn_next).performClick();
        assertEquals(StateAct2.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
    }

    /** Answers the camera the scanner opened: a photo whose EXIF description holds the text (null: none). */
    private static void shoot(Activity scanner, String exifText, int result) throws Exception {
        // The scanner's next started intent must be the camera request; the photo is written to
        // the path it passed as EXTRA_OUTPUT.
        Intent camera = TestSupport.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Four fixed bytes go to the path the scanner chose before any EXIF tag is written to that
        // file.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        if (exifText != null) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, exifText);
            exif.saveAttributes();
        }
        // No data intent is returned, so the scanner has to read the file it asked the camera to
        // write.
        shadowOf(scanner).receiveResult(camera, result, null);
    }

    private static void pick(String area) {
        // Each region level arrives asynchronously in a new alert dialog. The wait holds until the
        // latest showing dialog lists the area, so indexOf cannot return -1 below.
        TestSupport.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && Arrays.asList(shadowOf(d).getItems()).contains(area);
        });
        List<CharSequence> items = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(area));
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the activity.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
