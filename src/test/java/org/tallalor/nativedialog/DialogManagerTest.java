/*
 * Tests DialogManager's static show methods under Robolectric. Each test shows a dialog, reads it
 * back as the latest shown dialog, and checks its title, message, buttons and whether it can be
 * cancelled. A press or back gesture is followed by draining the main looper. The newest "Unity"
 * tagged log line, where UnitySendMessage writes, is then compared with the expected
 * NativeDialogManager callback carrying the id the show call returned.
 */
package org.tallalor.nativedialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    /**
     * Before every test, a fresh resumed activity goes into currentActivity.
     */
    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        return lastSent();
    }

    /**
     * Idling first lets posted callbacks run before the log is read. If nothing was logged,
     * get(size - 1) is called with -1 and throws.
     */
    private static String lastSent() {
        shadowOf(getMainLooper()).idle();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        return sent.get(sent.size() - 1).msg;
    }

    @Test
    public void oneButtonDialogShowsAsGivenAndReportsClose() {
        int id = DialogManager.showOneBtnDialog("Title", "<b>Message</b>", "OK", false);
        AlertDialog dialog = latest();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        // With the link flag false, the markup is shown as literal text and not rendered.
        assertEquals("<b>Message</b>", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The one-button dialog can't be dismissed by cancelling, while the two-button dialog in
        // the next test can.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("NativeDialogManager.OnDialogClosed(" + id + ")", press(dialog, AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twoButtonDialogReportsEachButtonWithItsId() {
        int first = DialogManager.showTwoBtnDialog("Title", "Message", "Yes", "No", false);
        AlertDialog dialog = latest();
        assertTrue(shadowOf(dialog).isCancelable());
        // The negative button reports OnDialogCanceled and the positive button reports
        // OnDialogClosed.
        assertEquals("NativeDialogManager.OnDialogCanceled(" + first + ")", press(dialog, AlertDialog.BUTTON_NEGATIVE));
        int second = DialogManager.showTwoBtnDialog("Title", "Message", "Yes", "No", false);
        // Ids are expected to be consecutive: if first is 4, second must be 5.
        assertEquals(first + 1, second);
        assertEquals("NativeDialogManager.OnDialogClosed(" + second + ")", press(latest(), AlertDialog.BUTTON_POSITIVE));
        int third = DialogManager.showTwoBtnDialog("Title", "Message", "Yes", "No", false);
        // Back is a cancel, so it yields the same callback as the negative button, here with the
        // third id.
        latest().onBackPressed();
        assertEquals("NativeDialogManager.OnDialogCanceled(" + third + ")", lastSent());
    }

    @Test
    public void parsedHyperLinksCanBeTappedOnEitherDialog() {
        DialogManager.showOneBtnDialog("Title", "See <a href=\"https://example.com\">this</a>", "OK", true);
        assertTappableLink(latest());
        DialogManager.showTwoBtnDialog("Title", "See <a href=\"https://example.com\">this</a>", "Yes", "No", true);
        assertTappableLink(latest());
    }

    private static void assertTappableLink(AlertDialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // After parsing, only the anchor text remains visible and the tags are gone.
        assertEquals("See this", text.toString());
        assertEquals("https://example.com", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        // LinkMovementMethod is what lets the URLSpan respond to taps.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }
}
