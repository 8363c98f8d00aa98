/*
 * Binds each cursor row to a layout chosen by the caller, so one adapter serves both list rows and
 * grid cells.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Shows the feed entries of RSSActivityBase's cursor, one entry layout per row or cell: the title,
 * and the description where the layout has a description view.
 */
public class FeedAdapter extends ResourceCursorAdapter {

	public FeedAdapter(Context context, Cursor c, int layoutResId) {
		// Flags 0 turns off auto-requery and content observing, so the rows change only when the
		// caller supplies a new cursor.
		super(context, layoutResId, c, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Every layout passed in must contain R.id.title; only the description view is optional.
		TextView title = (TextView) view.findViewById(R.id.title);
		// The column index is looked up by name on every bind, so column order in
		// RSSActivityBase.COLUMNS does not matter here.
		title.setText(cursor.getString(cursor.getColumnIndex(RSSActivityBase.COLUMN_TITLE)));

		TextView description = (TextView) view.findViewById(R.id.description);
		if (description != null) {
			// RSS descriptions are HTML.
			description.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndex(RSSActivityBase.COLUMN_DESCRIPTION))));
		}
	}
}
