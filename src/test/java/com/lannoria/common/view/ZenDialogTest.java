/*
 * Builds ZenDialogs on a bare Activity, clicks their views and checks which listeners ran, in
 * order. It also checks that a toast asked for from a thread other than the main one is shown once
 * the main looper runs.
 */
package com.lannoria.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lannoria.platform.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A plain Application, so no platform start runs for these view checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenDialogTest {

    /** The game dialog's layout has every view ZenDialog looks up by the checked-in ids. */
    @Test
    public void gameDialogButtonsAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shared by both dialogs, so the last check can tell the click and the cancel apart, and
        // in what order they came.
        final List<String> events = new ArrayList<String>();
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.add("ok");
            }
        };
        // showGame uses the game layout, which must contain every id looked up below.
        AlertDialog dialog = new ZenDialog.Builder(activity).setTitle("标题").setMessage("内容")
                .setPositiveButton("确定", ok).setNegativeButton("取消", null).showGame();
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.button1)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonPanel1).getVisibility());
        // The click runs the positive listener and also dismisses the dialog.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("[ok]", events.toString());
        assertFalse(dialog.isShowing());

        // show() uses the other layout. Its only button is the neutral one, which the next check
        // finds on the button1 view.
        AlertDialog plain = new ZenDialog.Builder(activity).setMessage("内容")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        events.add("cancel");
                    }
                }).setNeutralButton("好", null).show();
        assertEquals(View.VISIBLE, plain.findViewById(R.id.button1).getVisibility());
        // The close view cancels the dialog. The idle runs whatever the close posted to the main
        // looper, so the cancel listener has run before the check.
        plain.findViewById(R.id.ivFinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok, cancel]", events.toString());
    }

    /** The game thread toasts with no Context. */
    @Test
    public void toastFromGameThread() throws Exception {
        // A thread of its own, like the game thread, with no Context at hand.
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                ZenToast.showToast(R.string.cy_network_error, 0);
            }
        });
        game.start();
        // The join makes sure the toast request has been posted before the main looper is idled.
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络"));
    }
}
