/*
 * An IntentService, so requests run one at a time on a worker thread. onHandleIntent takes the
 * item, folder and type from the extras, copyItem writes the sound file, addToMediaStore registers
 * it, and RingtoneManager makes it the type's default. The answer broadcast is sent even when a
 * step fails or the item is missing.
 */
package com.mivorio.dev86290.app231943;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Copies an item (an asset of the playlist's folder, or a URL) into the shared folder for its sound
 * type, adds it to the media store and makes it the default ringtone, notification or alarm sound.
 * Answers with a RINGTONE_SET or ERROR broadcast.
 */
public class SetRingtoneService extends IntentService {
	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	private File copyItem(AudioItem item, String folder, int type) throws IOException {
		String directory;
		// Alarm and notification types get their own folders; every other type, unknown values
		// included, goes to the ringtones folder.
		switch (type) {
			case RingtoneManager.TYPE_ALARM:
				directory = Environment.DIRECTORY_ALARMS;
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				directory = Environment.DIRECTORY_NOTIFICATIONS;
				break;
			default:
				directory = Environment.DIRECTORY_RINGTONES;
				break;
		}
		File dir = Environment.getExternalStoragePublicDirectory(directory);
		dir.mkdirs();
		// The name comes from the item's URL, so two items whose URLs end in the same file name
		// map to the same file.
		File file = new File(dir, URLUtil.guessFileName(item.getUrl(), null, null));

		InputStream in;
		if (item.isAsset()) {
			// The same asset path the playlist screen opens
			String resourceName = item.getUrl();
			// With folder "sounds" and URL "bell.mp3", the asset opened is "sounds/bell.mp3"; a
			// null or empty folder leaves the bare name.
			if ((folder != null) && (!"".equals(folder)))
				resourceName = folder + "/" + resourceName;
			in = getAssets().open(resourceName);
		} else {
			in = new URL(item.getUrl()).openStream();
		}
		FileFetcher.save(in, file);
		return file;
	}

	/**
	 * Returns the new media store entry, or null when it could not be added. An older entry for the
	 * same file is removed first.
	 */
	private Uri addToMediaStore(File file, String title, int type) {
		String path = file.getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path)));
		// For the three known types exactly one flag is true; for any other type all three are
		// false.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
		// Deleting rows with the same DATA path first keeps repeated requests from piling up
		// entries for one file.
		getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		return getContentResolver().insert(contentUri, values);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra("com.mivorio.dev86290.app231943.SetRingtoneService.AUDIO_ITEM");
		String folder = intent.getStringExtra("com.mivorio.dev86290.app231943.SetRingtoneService.AUDIO_FOLDER");
		int type = intent.getIntExtra("com.mivorio.dev86290.app231943.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		// ERROR stays the answer unless the insert returns a URI and the default is set without
		// throwing.
		String result = "com.mivorio.dev86290.app231943.SetRingtoneService.ERROR";
		if (item != null) {
			try {
				Uri uri = addToMediaStore(copyItem(item, folder, type), item.getTitle(), type);
				if (uri != null) {
					RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
					result = "com.mivorio.dev86290.app231943.SetRingtoneService.RINGTONE_SET";
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				// For example a SecurityException when the settings cannot be written
				e.printStackTrace();
			}
		}
		Intent broadcast = new Intent();
		broadcast.setAction(result);
		// A receiver's intent filter must list CATEGORY_DEFAULT for this broadcast to match it.
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(broadcast);
	}
}
