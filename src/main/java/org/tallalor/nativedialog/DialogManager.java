/*
 * Shows native Android alert dialogs for a Unity game and reports the user's choice back to Unity
 * by message. Each call takes the next number from a static counter, hands the dialog-building
 * work to the activity's UI thread and returns that number at once, before the dialog exists. The
 * built dialog is kept in a shared map under that number until a button or cancel handler sends
 * "OnDialogClosed" or "OnDialogCanceled" with the number to the Unity object "NativeDialogManager"
 * and drops the entry.
 */
package org.tallalor.nativedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class DialogManager {

    /**
     * Open dialogs keyed by their id; entries are added and removed only inside UI-thread code.
     */
    private static SparseArray<AlertDialog> _dialogs = new SparseArray<AlertDialog>();
    /**
     * Last id handed out; it is pre-incremented, so the first dialog gets id 1.
     */
    private static int _id = 0;

    /**
     * The caller should keep the returned id to match later Unity messages; the dialog is not
     * cancelable, so only its button closes it.
     */
    public static int showOneBtnDialog(String title, String msg, String btnText, boolean parseHyperLinks) {
        _id++;
        // Captured as a final local so each listener reports its own call's id; two quick calls
        // return 1 and 2, and each dialog sends its own number even if _id has moved on.
        final int id = _id;
        Activity unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener onPositiveClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The id is sent as a decimal string, such as "2", to the OnDialogClosed
                        // method of the NativeDialogManager object.
                        UnityPlayer.UnitySendMessage("NativeDialogManager", "OnDialogClosed", String.valueOf(id));
                        _dialogs.remove(id);
                    }
                };
                AlertDialog.Builder builder;
                // API 21 and above use the Material alert theme; older devices fall back to Holo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(unityActivity, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(unityActivity, android.R.style.Theme_Holo_Dialog);
                }
                builder
                        .setTitle(title)
                        .setPositiveButton(btnText, onPositiveClicked)
                        .setCancelable(false)
                        .create();

                AlertDialog dialog;
                // Html.fromHtml turns the markup into styled text, and the link movement method on
                // the message view, looked up after show(), makes links respond to taps.
                if (parseHyperLinks) {
                    dialog = builder.setMessage(Html.fromHtml(msg)).show();
                    ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    dialog = builder.setMessage(msg).show();
                }
                // Stored only once shown, so the id is absent from the map between the method's
                // return and this point.
                _dialogs.put(id, dialog);
            }
        });
        return id;
    }

    /**
     * Works like the one-button version, but the dialog can be cancelled and a second button
     * reports "OnDialogCanceled" instead of "OnDialogClosed".
     */
    public static int showTwoBtnDialog(String title, String msg, String positiveBtnText, String negativeBtnText, boolean parseHyperLinks) {
        _id++;
        final int id = _id;
        Activity unityActivity = UnityPlayer.currentActivity;
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInterface.OnClickListener onPositiveClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        UnityPlayer.UnitySendMessage("NativeDialogManager", "OnDialogClosed", String.valueOf(id));
                        _dialogs.remove(id);
                    }
                };
                DialogInterface.OnClickListener onNegativeClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The negative button, back and an outside tap all send OnDialogCanceled.
                        UnityPlayer.UnitySendMessage("NativeDialogManager", "OnDialogCanceled", String.valueOf(id));
                        // SparseArray.delete is the same operation as remove, so the entry is
                        // dropped as in the positive handler.
                        _dialogs.delete(id);
                    }
                };
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(unityActivity, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(unityActivity, android.R.style.Theme_Holo_Dialog);
                }
                builder
                        .setTitle(title)
                        .setPositiveButton(positiveBtnText, onPositiveClicked)
                        .setNegativeButton(negativeBtnText, onNegativeClicked)
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                // Reuses the negative handler so both paths send the same message
                                // and clear the map entry.
                                onNegativeClicked.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        })
                        .create();
                AlertDialog dialog;
                if (parseHyperLinks) {
                    dialog = builder.setMessage(Html.fromHtml(msg)).show();
                    ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    dialog = builder.setMessage(msg).show();
                }
                _dialogs.put(id, dialog);
            }
        });
        // Returned before the UI thread has built the dialog.
        return id;
    }
}
