package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.content.Intent;

/**
 * The share item's action provider (android:actionProviderClass in the options menus). It is
 * ActionBarSherlock's ShareActionProvider under the names the screens call.
 */
public class ShareActionProvider extends com.actionbarsherlock.widget.ShareActionProvider {

	public ShareActionProvider(Context context) {
		super(context);
	}

	/** Sets the file that keeps the share history, such as "share_history.xml". */
	public void a(String shareHistoryFileName) {
		setShareHistoryFileName(shareHistoryFileName);
	}

	/** Sets the ACTION_SEND intent that the share targets are offered for. */
	public void a(Intent shareIntent) {
		setShareIntent(shareIntent);
	}
}
