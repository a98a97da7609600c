/*
 * Shows one soundboard as a grid of clip images and plays a clip when it is tapped. From a
 * long-press menu it copies the clip to external storage and makes it the default ringtone,
 * notification or alarm sound. onCreate builds a Soundboard from the "tabindex" extra and hands it
 * to ClipAdapter, whose views call play and register for the context menu. onCreateContextMenu
 * stores the pressed view in m_contextMenuCaller, and onContextItemSelected reads the Clip from
 * that view's tag and passes it to setRingtone. From API 23 on, setting a default sound needs the
 * write-settings grant, so each menu item checks that grant first and otherwise offers to open the
 * settings screen.
 */
package com.ralderio.animalsounds;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class GridActivity extends Activity {

        private GridView m_grid;
        /**
         * This is the one player in use; play and onDestroy release it. It is null only after
         * MediaPlayer.create has failed.
         */
        private MediaPlayer m_player;
        /**
         * Holds the image view that was long-pressed last; its tag is the Clip the menu actions
         * work on. onCreateContextMenu sets it before any menu item can be chosen.
         */
        private ImageView m_contextMenuCaller;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.grid);

            // The player is created up front so m_player is not null before the first tap; play
            // stops and releases whatever instance is held here.
            m_player = new MediaPlayer();
            // The launching intent must carry extras, since getExtras returns null without them
            // and this line would then throw. Sbtabs passes tabindex 0.
            int tabIndex = getIntent().getExtras().getInt("tabindex");
            m_grid = findViewById(R.id.grid);
            // Only index 0 fills the Soundboard, so any other index gives an empty grid.
            Soundboard soundboard = new Soundboard(tabIndex);
            ClipAdapter adapter = new ClipAdapter(this, soundboard);
            m_grid.setAdapter(adapter);
        }
        @Override
        protected void onDestroy() {
            // play leaves m_player null when MediaPlayer.create fails, so the null check is
            // needed.
            if (m_player != null)
                m_player.release();
            super.onDestroy();
        }
        /**
         * Stops the current player while it is playing, releases it, then replaces it.
         * MediaPlayer.create returns null when the resource cannot be prepared, and then nothing
         * starts and the next tap has no player to release.
         */
        public void play(int resourceId) {
            if (m_player != null) {
                if (m_player.isPlaying())
                    m_player.stop();
                m_player.release();
            }
            m_player = MediaPlayer.create(this, resourceId);
            if (m_player != null)
                m_player.start();
        }
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);
            // The class must match exactly, so only plain ImageView instances, which ClipAdapter
            // creates, get the menu; subclasses such as ImageButton do not.
            if (v.getClass() == ImageView.class) {
                // The view is kept because onContextItemSelected later receives only the MenuItem
                // and needs this view to know which clip was pressed.
                m_contextMenuCaller = (ImageView) v;
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.popup, menu);
            }
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            // Each of the three items returns true to mark the selection as handled, even when the
            // sound is set later or not set at all.
            switch (item.getItemId()) {
                case R.id.menu_ringtone: {
                    // setRingtone for the ringtone item runs only from this listener, once
                    // TedPermission reports the outcome. The case returns true without waiting for
                    // it.
                    PermissionListener listener = new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // From API 23 on, changing the default sound needs the write-settings
                            // grant, which the user gives on a system settings screen; below 23,
                            // setRingtone is called directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                boolean settingsCanWrite = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&Settings.System.canWrite(getApplicationContext());
                                if (settingsCanWrite) {
                                    setRingtone((Clip)m_contextMenuCaller.getTag(), RingtoneManager.TYPE_RINGTONE);
                                }else {
                                    // The dialog only sends the user to the settings screen for
                                    // this package. Nothing is set on this path.
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(GridActivity.this);
                                    alertDialog.setTitle(R.string.app_name);
                                    alertDialog.setIcon(R.drawable.logo);
                                    alertDialog.setMessage("Allow modify system setting for set as ringtones");
                                    alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The "package:" URI opens the write-settings screen
                                            // for this app alone; 200 is the request code passed
                                            // to startActivityForResult.
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,Uri.parse("package:" + getPackageName()));
                                            startActivityForResult(intent, 200);
                                        }
                                    });
                                    // Declining only closes the dialog.
                                    alertDialog.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                    // Leaves the listener without setting the sound.
                                    return;
                                }
                            }else{
                                setRingtone((Clip)m_contextMenuCaller.getTag(), RingtoneManager.TYPE_RINGTONE);
                            }
                        }
                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            // deniedPermissions is printed in list form, for example
                            // "[android.permission.WRITE_EXTERNAL_STORAGE]".
                            Toast.makeText(GridActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                        }
                    };

                    // TedPermission requests WRITE_EXTERNAL_STORAGE and reports to the listener.
                    // If the user refuses, it shows the denied message, which points to the app's
                    // permission settings.
                    TedPermission.with(this)
                            .setPermissionListener(listener)
                            .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .check();
                    return true;
                }
                // Unlike the ringtone item, the notification item requests no storage permission
                // before copying the file; it goes straight to the write-settings check.
                case R.id.menu_notification:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean settingsCanWrite = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&Settings.System.canWrite(getApplicationContext());
                        if (settingsCanWrite) {
                            setRingtone((Clip)m_contextMenuCaller.getTag(), RingtoneManager.TYPE_NOTIFICATION);
                        }else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(GridActivity.this);
                            alertDialog.setTitle(R.string.app_name);
                            alertDialog.setIcon(R.drawable.logo);
                            alertDialog.setMessage("Allow modify system setting for set as ringtones");
                            alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 200);
                                }
                            });
                            alertDialog.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog.show();
                            // The dialog is shown and true is returned without setting the
                            // notification sound.
                            return true;
                        }
                    }else{
                        setRingtone((Clip)m_contextMenuCaller.getTag(), RingtoneManager.TYPE_NOTIFICATION);
                    }
                    return true;
                // Follows the same flow as the notification item, with TYPE_ALARM.
                case R.id.menu_alarm:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean settingsCanWrite = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&Settings.System.canWrite(getApplicationContext());
                        if (settingsCanWrite) {
                            setRingtone((Clip)m_contextMenuCaller.getTag(), RingtoneManager.TYPE_ALARM);
                        }else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(GridActivity.this);
                            alertDialog.setTitle(R.string.app_name);
                            alertDialog.setIcon(R.drawable.logo);
                            alertDialog.setMessage("Allow modify system setting for set as ringtones");
                            alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 200);
                                }
                            });
                            alertDialog.setNegativeButton("Don't Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog.show();
                            return true;
                        }
                    }else{
                        setRingtone((Clip)m_contextMenuCaller.getTag(), RingtoneManager.TYPE_ALARM);
                    }
                    return true;
                default:
                    // Items that are not in the popup menu get the default handling.
                    return super.onContextItemSelected(item);
            }

        }
        private void showMessage(String message) {
            // The dialog has no buttons, so the user closes it with Back.
            new AlertDialog.Builder(this).setMessage(message).show();
        }
        /**
         * Copies the clip's raw resource to the ringtones folder in external storage, named after
         * the title. For example, "animal_s1" gives .../media/audio/ringtones/animal_s1.mp3, and
         * an existing file of that name is overwritten. The file is then re-registered in
         * MediaStore and made the default for ringtoneType. Returns false when the copy or the
         * registration fails.
         */
        private boolean setRingtone(Clip clip, int ringtoneType) {
            File newSoundFile = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // The raw resource is read as a stream. An unknown resource id throws
                // Resources.NotFoundException, which the catch below handles.
                inputStream = getBaseContext().getResources().openRawResource(clip.getResourceId());
                newSoundFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/ringtones/",String.format("%s.mp3", clip.getTitle()));
                File parent = newSoundFile.getParentFile();
                Log.w("dir",parent.getAbsolutePath());
                // mkdirs creates every missing folder on the path, for example media and audio as
                // well as ringtones.
                if (!parent.exists()) parent.mkdirs();
                outputStream = new FileOutputStream(newSoundFile);
                // The copy works in chunks of up to 1024 bytes. read returns the number of bytes
                // it filled, or -1 at the end of the stream, so only the filled part is written. A
                // 2500-byte clip could take reads of 1024, 1024 and 452 bytes, then -1.
                byte[] buffer = new byte[1024];
                int length = inputStream.read(buffer);
                while (length != -1) {
                    outputStream.write(buffer, 0, length);
                    length = inputStream.read(buffer);
                }
                // The streams are closed here only on success; the catch closes them on failure.
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                Log.w("error",e.getMessage());
                try {
                    // Either stream may still be null if the failure came before it was opened;
                    // for example, a missing resource leaves both null.
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (Exception ignored) {
                }
                showMessage("Could not write to the memory card!");
                return false;
            }

            // getContentUriForPath picks the external audio table for a path under external
            // storage and the internal one otherwise. The query, delete and insert below all use
            // this same URI.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
            String[] fields=new String[]{
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.IS_RINGTONE,
                    MediaStore.Audio.Media.IS_ALARM,
                    MediaStore.Audio.Media.IS_MUSIC,
                    MediaStore.Audio.Media.IS_NOTIFICATION };
            String selection=MediaStore.Audio.Media.DATA + " = ?";
            String[] selectionArgs=new String[]{ newSoundFile.getAbsolutePath() };
            // Reads the flags of any row that already exists for this path, so roles the file
            // already has are kept.
            Cursor cursor=getContentResolver().query(uri, fields, selection, selectionArgs, null);
            String isRingtone=null,isAlarm=null,isNotification=null,isMusic=null;
            // With several rows, the last row's values win; with no row, all four values stay
            // null.
            while(cursor.moveToNext()){
                isRingtone=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
                isAlarm=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
                isNotification=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
                isMusic=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
            }
            cursor.close();
            boolean setRingtone,setAlarm,setNotification,setMusic;
            // A flag is true only for the string "1"; null (no row) or "0" gives false. For
            // example, if the file was set as the alarm earlier, IS_ALARM reads "1", so setAlarm
            // stays true when the file becomes the ringtone.
            setRingtone=isRingtone!=null && isRingtone.equals("1");
            setAlarm=isAlarm!=null && isAlarm.equals("1");
            setNotification=isNotification!=null && isNotification.equals("1");
            setMusic=isMusic!=null && isMusic.equals("1");
            // Only the requested role is forced on, and the others keep their earlier values. A
            // type outside the three cases changes no flag and shows no toast.
            switch(ringtoneType){
                case RingtoneManager.TYPE_RINGTONE:
                    Toast.makeText(getApplicationContext(), "Ringtone :: Setting Success.", Toast.LENGTH_SHORT).show();
                    setRingtone=true;
                    break;
                case RingtoneManager.TYPE_ALARM:
                    Toast.makeText(getApplicationContext(), "Alarm :: Setting Success.", Toast.LENGTH_SHORT).show();
                    setAlarm=true;
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    Toast.makeText(getApplicationContext(), "Notification :: Setting Success.", Toast.LENGTH_SHORT).show();
                    setNotification=true;
                    break;
            }
            try {
                // DATA is the path of the copied file that the new row points to, and TITLE is the
                // clip title.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, clip.getTitle());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, "SoundBoard");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, setRingtone);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, setNotification);
                values.put(MediaStore.Audio.Media.IS_ALARM, setAlarm);
                values.put(MediaStore.Audio.Media.IS_MUSIC, setMusic);
                // The old row for the same path is deleted before the insert, so the path never
                // has two rows. The insert then returns a fresh URI for the default-sound setting;
                // without one nothing is set and the failure is shown.
                getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + " = ?",
                        new String[]{ newSoundFile.getAbsolutePath() });
                Uri newUri = getContentResolver().insert(uri, values);
                if (newUri == null)
                    throw new IllegalStateException("The media store did not register " + newSoundFile);
                // Writes the chosen default into the system settings, which needs the
                // write-settings grant the callers check for. A failure here is caught below,
                // logged and shown to the user.
                RingtoneManager.setActualDefaultRingtoneUri(GridActivity.this, ringtoneType, newUri);
                return true;
            } catch (Exception e) {
                Log.w("error",e.getMessage());
                showMessage("Unable to set audio");
            }
            return false;
        }
    }
