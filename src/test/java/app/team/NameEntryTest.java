/*
 * Tests how a player without a name enters one, either in the game's own text field or in the
 * platform's AlertDialog that appears for some keyboards. chooseName builds a fresh Device, gives
 * the player the progress the team bar needs, closes the offline note, opens the bar and starts
 * name entry. Each test then commits a name and checks two things: that it reached the
 * connection's credentials, and that the name entry is no longer active.
 */
package app.team;

import static app.team.TeamTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.net.HealthBarRenderer;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class NameEntryTest {

    /** Starts a player without a name who has merged and converted a barrel, closes the offline note, opens the team bar and taps "Choose a name". */
    static Device chooseName() throws Exception {
        Device device = new Device();
        device.world().player.inflation.set(1L);
        device.world().player.production.purchases.set(1L);
        tapText(device, "Ok");
        HealthBarRenderer bar = device.world().network.sideBar;
        // Taps the centre of the side bar's layout rectangle, so the tap lands on the bar wherever
        // the layout has placed it.
        device.tap(bar.layout.x + bar.layout.width / 2, bar.layout.y + bar.layout.height / 2);
        // Gives the opening bar 20 frames before its "Choose a name" line is looked for.
        device.frames(20);
        tapText(device, "Choose a name");
        return device;
    }

    @Test
    public void ownFieldTypesDeletesAndCommitsTheName() throws Exception {
        Device device = chooseName();
        // until polls for up to 2000 ms, and a failure message lists every text on screen.
        assertTrue(device.screenTexts().toString(), device.until(() -> device.shows("Enter name"), 2000));
        // "Bo", then DEL removes the "o", then "ob" is added, which leaves "Bob"; this checks that
        // typing and deleting both edit the field.
        device.key("Bo");
        device.key("DEL");
        device.key("ob");
        // Screen text lines start with their "x,y" position and a space (see TeamChatTest.tap), so
        // the leading space matches a text that begins with Bob.
        assertTrue(device.screenTexts().toString(), device.shows(" Bob"));
        tapText(device, "OK");
        assertEquals("Bob", device.world().network.connection.credentials.getName());
        assertFalse(device.world().hudSystem.nameEntry.isActive());
    }

    // With a keyboard that needs it, the name is asked for in the platform's own dialog
    @Test
    public void nativeDialogHandsTheTextBack() throws Exception {
        // The default input method is written before the Device is created, so the game already
        // sees this keyboard id when it starts.
        Settings.Secure.putString(resolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.samsung.android.honeyboard/.Service");
        Device device = chooseName();
        // Runs the main looper's posted work so the dialog exists before getLatestAlertDialog
        // reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the EditText that the name is typed into.
        EditText field = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
        field.setText("Cara");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's result is handled through the main looper, so it is idled again
        // before the name is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Cara", device.world().network.connection.credentials.getName());
        assertFalse(device.world().hudSystem.nameEntry.isActive());
    }

    private static android.content.ContentResolver resolver() {
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
    }
}
