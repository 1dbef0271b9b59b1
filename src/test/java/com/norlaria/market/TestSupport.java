package com.norlaria.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.SPUtils;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import backend.BackendServer;

/** Shared by the tests and the start run: the backend replacement, waiting for replies, logging in. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startBackend() {
        BackendServer.ensureStarted();
    }

    /** Runs the main looper until the condition holds: replies arrive on io threads, then post to it. */
    public static void await(BooleanSupplier condition) {
        // 15 seconds by default. Callers that expect slower replies pass their own limit.
        await(condition, 15000);
    }

    public static void await(BooleanSupplier condition, long millis) {
        // The deadline uses wall-clock time, because the replies come from real io threads.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idles before each check so callbacks posted from io threads run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that holds at the last
            // poll still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // Sleeps 20 ms between polls to give io threads time to post.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent awaitStarted() {
        // The array lets the lambda hand out the intent it consumed. nextStarted removes each
        // intent it returns.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Starts (create, start, resume, visible) the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The class comes from the intent's component. An intent without a component fails
            // here with a NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the phone in through send_msg and login_auth, and saves token and phone as the login screen does. */
    public static String login(String phone) throws Exception {
        // Starts the backend first, so login works as the first call of any test.
        startBackend();
        ApiRequestUtils.requestGetSmsCode(phone).blockingFirst();
        // The SMS code is taken from the backend, so no code has to be typed.
        String reply = ApiRequestUtils.requestLoginAndRegister(phone, BackendServer.lastSmsCode(phone), "0", "", "")
                .blockingFirst();
        // Throws if the reply has no data.token, as when the login is refused.
        String token = new JSONObject(reply).getJSONObject("data").getString("token");
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Saved under the same keys the app reads: token and phone.
        SPUtils.putString("token", token, context);
        SPUtils.putString("phone", phone, context);
        return token;
    }

    /** Sets the channel the app reads (manifest meta-data UMENG_CHANNEL). */
    public static void setChannel(String channel) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Must run before the activity that reads the channel is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    /** Shows a fragment in a plain declared activity (QuestionActivity). */
    public static androidx.fragment.app.FragmentActivity host(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(
                com.norlaria.market.ui.activity.QuestionActivity.class).setup().get();
        // commitNow, so the fragment's views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Waits for a list row to be laid out and clicks it (childId 0) or one of its child views. */
    public static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position, int childId) {
        // Rows are laid out only after their data arrives, so this waits for the view holder.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    /** Real name for the logged-in user, then (approve) personal info and face, through the app's own requests. */
    public static void certify(String name, String idNo, boolean approve) {
        // The coordinates match those set by fixLocation.
        ApiRequestUtils.requestSfzmsgcomit(name, idNo, "22.54", "113.93", "", "", "", "", "", "", "", "", "", "").blockingFirst();
        // Without approve, only the real name is sent, and personal info and face stay
        // unsubmitted.
        if (approve) {
            ApiRequestUtils.requestPersoncomit("complete", 0, 20, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "440000", "440300", "440305", "科技园1号", "").blockingFirst();
            // Sent after personal info, with a face score of 0.99.
            ApiRequestUtils.requestPersoncomit("is_face", 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "face/1.jpg", "face/1.jpg", "0.99", "", "", "", "", "").blockingFirst();
        }
    }

    /** Grants location and gives the device a GPS fix (Shenzhen), which the AMap stand-in reports. */
    public static void fixLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        // The same coordinates certify sends.
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled and given a last known fix, so location lookups get this fix
        // straight away.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }
}
