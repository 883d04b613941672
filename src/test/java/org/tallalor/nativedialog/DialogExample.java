/*
 * Shows two dialogs in a row as the Unity side would and taps one button on each, so the callbacks
 * reach the console. Each show call is followed by a press on the newest dialog. Then the two ids
 * the show calls returned are printed.
 */
package org.tallalor.nativedialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: does Unity's part, as its C# would, and prints what NativeDialogManager receives. */
@RunWith(RobolectricTestRunner.class)
public class DialogExample {

    @Test
    public void run() {
        // Sends Robolectric's captured log lines to stdout, so the "Unity" tagged callback lines
        // show up in the output.
        ShadowLog.stream = System.out;
        // Gives the show calls a created, started and resumed activity in currentActivity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        int notice = DialogManager.showOneBtnDialog("Update", "A new level is out.", "OK", false);
        press(AlertDialog.BUTTON_POSITIVE);
        // The last argument is true here, so the anchor tag becomes a tappable link.
        int terms = DialogManager.showTwoBtnDialog("Terms", "Read <a href=\"https://example.com/terms\">the terms</a>?", "Accept", "Decline", true);
        press(AlertDialog.BUTTON_NEGATIVE);
        System.out.println("ids returned: " + notice + ", " + terms);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click queued on the main looper, so its callback is logged before the
        // next dialog opens.
        shadowOf(getMainLooper()).idle();
    }
}
