/*
 * Each test registers a media store provider under the "media" authority, starts the Sbtabs host,
 * takes the board of tab "tab1", long-presses a tile and picks an item from the dialog that
 * follows. The tests then check several results: the copy the app writes under external storage in
 * media/audio/ringtones, that copy's media store row, the Settings.System default that should
 * point at it, and the toast. The storage permission passes through the TedPermission stub, and
 * the grant to write system settings passes through an app ops mode.
 */
package com.ralderio.animalsounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.GridView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.ralderio.animalsounds.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A long-pressed tile's sound becomes the default ringtone, notification or alarm sound. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    /**
     * Positions of the choices in the list of the long-press dialog.
     */
    private static final int RINGTONE = 0, NOTIFICATION = 1, ALARM = 2;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * The folder where the app is expected to put its copies; tests check whether it exists to
     * prove nothing was copied.
     */
    private final File ringtones = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones");
    private Activity board;
    private GridView grid;

    @Before
    public void startTheApp() {
        // The provider is registered before the host is built so that the media store is there
        // whenever the app reaches it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        board = Robolectric.buildActivity(Sbtabs.class).setup().get().getLocalActivityManager().getActivity("tab1");
        grid = board.findViewById(R.id.grid);
    }

    private void pick(int tile, int item) {
        // The long press opens the choice dialog, and the newest dialog is the one clicked.
        grid.getChildAt(tile).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static byte[] read(InputStream in) throws IOException {
        // try (in) closes the stream even when reading throws.
        try (in) {
            return in.readAllBytes();
        }
    }

    /** The media store's rows for the path, each as its is_ringtone, is_notification and is_alarm flags. */
    private String rows(File file) {
        StringBuilder rows = new StringBuilder();
        // getContentUriForPath picks the media store table from the path, and the _data match
        // returns every row for that file, so a duplicate row would show as "100;100;".
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.getContentUriForPath(file.getPath()),
                new String[]{"is_ringtone", "is_notification", "is_alarm"}, "_data = ?", new String[]{file.getPath()}, null)) {
            while (cursor.moveToNext())
                rows.append(cursor.getInt(0)).append(cursor.getInt(1)).append(cursor.getInt(2)).append(';');
        }
        return rows.toString();
    }

    /** The tile's copy has one media store row with these flags, the default names it, and the toast says so. */
    private void assertSet(String title, String flags, String setting, String toast) throws IOException {
        File file = new File(ringtones, title + ".mp3");
        assertEquals(flags, rows(file));
        // The setting holds a content URI, and opening it goes through the provider's openFile, so
        // equal bytes prove that the default names this copy.
        Uri uri = Uri.parse(Settings.System.getString(resolver, setting));
        assertArrayEquals(read(new FileInputStream(file)), read(resolver.openInputStream(uri)));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringtoneCopiesTheSoundAndMakesItTheDefaultRingtoneOnce() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        pick(0, RINGTONE);
        // The same tile is chosen twice, and the single "100;" row asserted below proves that the
        // second pick added no row.
        pick(0, RINGTONE);

        // The copy must hold exactly the raw resource's bytes, named "animal_" plus the resource
        // name.
        assertArrayEquals(read(app.getResources().openRawResource(R.raw.s41)),
                read(new FileInputStream(new File(ringtones, "animal_s41.mp3"))));
        assertSet("animal_s41", "100;", Settings.System.RINGTONE, "Ringtone :: Setting Success.");
    }

    @Test
    public void notificationMakesTheSoundTheDefaultNotificationSound() throws IOException {
        // No storage grant is given here, yet this choice is still expected to succeed.
        pick(1, NOTIFICATION);
        assertSet("animal_s42", "010;", Settings.System.NOTIFICATION_SOUND, "Notification :: Setting Success.");
    }

    @Test
    public void alarmMakesTheSoundTheDefaultAlarmAndKeepsItsOtherFlags() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        pick(1, RINGTONE);
        // The alarm pick on the same tile must reuse its row, so "101;" shows is_ringtone kept at
        // 1 beside is_alarm.
        pick(1, ALARM);
        assertSet("animal_s42", "101;", Settings.System.ALARM_ALERT, "Alarm :: Setting Success.");
    }

    @Test
    public void refusedStoragePermissionIsToldAndNothingIsCopied() {
        shadowOf(app).denyPermissions(STORAGE);
        pick(0, RINGTONE);

        // The TedPermission stub starts its permission screen through the application, so the test
        // builds that screen from the recorded intent.
        Intent request = shadowOf(app).getNextStartedActivity();
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, request).setup().get();
        assertEquals(STORAGE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // Answering "denied" makes the stub count storage as still missing, which shows the denied
        // message as a toast.
        asking.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Permission Denied\n[" + STORAGE + "]", ShadowToast.getTextOfLatestToast());
        assertFalse(ringtones.exists());
    }

    @Test
    public void withoutTheWriteSettingsGrantTheDialogOffersTheSettingsPage() {
        shadowOf(app).grantPermissions(STORAGE);
        // The write-settings app op is set to errored for this app, so it lacks the grant to
        // change system settings.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        pick(0, RINGTONE);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow modify system setting for set as ringtones", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.ralderio.animalsounds", settings.intent.getDataString());
        // 200 is the request code expected for the settings screen's result.
        assertEquals(200, settings.requestCode);
        assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertFalse(ringtones.exists());
    }

    @Test
    public void aFailedCopyIsToldAndNothingIsSet() throws IOException {
        File media = new File(Environment.getExternalStorageDirectory(), "media");
        // Creating the parent first makes room for a plain file named "media" exactly where the
        // copy needs a folder, so creating media/audio/ringtones fails.
        media.getParentFile().mkdirs();
        media.createNewFile();
        pick(0, ALARM);

        assertEquals("Could not write to the memory card!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After the failed copy the alarm default must stay unset.
        assertNull(Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
    }
}
