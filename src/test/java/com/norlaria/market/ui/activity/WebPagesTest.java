/*
 * Drives both web-page activities under Robolectric. WebViewActivity takes its url, title and
 * phone-tip flag from intent extras and loads the url with JavaScript on. A back press walks
 * WebView history, and the close button opens an exit dialog whose cancel button finishes with
 * RESULT_OK. FileChooserWebActivity loads its own url extra and answers the page's file-chooser
 * callback with the picked uri, or with null when the pick is cancelled.
 */
package com.norlaria.market.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norlaria.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void webPageFollowsExtrasAndLeavesWithResultOk() {
        // The extra keys web_url, title and hide_phone_tip must match the ones the activity reads;
        // hide_phone_tip true is what makes tv_phone_tip GONE below.
        Intent intent = new Intent().putExtra("web_url", "https://loan.example.com/p/1")
                .putExtra("title", "借款").putExtra("hide_phone_tip", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://loan.example.com/p/1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("借款", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_phone_tip).getVisibility());

        // Two history entries make the WebView able to go back, so the back press goes back one
        // page, seen as one goBack call, instead of showing the exit dialog.
        shadowOf(web).pushEntryToHistory("https://loan.example.com/p/1");
        shadowOf(web).pushEntryToHistory("https://loan.example.com/p/2");
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(page.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment"));
        page.findViewById(R.id.ll_menu_close).performClick();
        // The dialog is shown through a fragment transaction, which is not committed at once;
        // flushing it here lets findFragmentByTag find the dialog.
        page.getSupportFragmentManager().executePendingTransactions();
        DialogFragment exit = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment");
        exit.requireView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void fileChooserAnswersPickedFileOrNull() {
        Intent intent = new Intent().putExtra("file_web_url", "https://kefu.example.com/chat");
        FileChooserWebActivity page = Robolectric.buildActivity(FileChooserWebActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://kefu.example.com/chat", shadowOf(web).getLastLoadedUrl());
        // There are two rounds: round 0 returns a picked file and round 1 is cancelled. The
        // answered flags tell a callback called with null apart from one that was never called.
        Uri[][] answer = new Uri[2][];
        boolean[] answered = new boolean[2];
        for (int i = 0; i < 2; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int n = i;
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> { answer[n] = v; answered[n] = true; }, null);
            // The activity starts a chooser for result and wraps the real GET_CONTENT request in
            // it as EXTRA_INTENT.
            Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
            Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Intent data = n == 0 ? new Intent().setData(Uri.parse("content://files/1")) : null;
            // The result goes back to the chooser intent: RESULT_OK with a content uri in round 0,
            // and RESULT_CANCELED with no data in round 1.
            shadowOf(page).receiveResult(chooser, n == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, answer[0]);
        // On cancel the callback must still be called, with a null array.
        assertTrue(answered[1]);
        assertNull(answer[1]);
    }
}
