/*
 * Puts a loaded drawable into an ImageView only if the view still carries the matching Integer
 * tag.
 */
package com.mivorio.dev86290.app231943;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageLoadCallback implements ImageCallback {
	private final SoftReference viewRef;
	private final int tagId;
	
	public ImageLoadCallback(final ImageView imageView, final int imageId){
		viewRef = new SoftReference(imageView);
		tagId = imageId;
	}

	@Override
	public final void onDrawableLoaded(Drawable drawable){
		final ImageView imageView = (ImageView) viewRef.get();
		if (imageView != null){
			final Object tag = imageView.getTag();
			if (tag != null && tag instanceof Integer){
				final Integer loadedTag = (Integer) tag;
				// A view that was re-tagged for another image is left alone: a callback for 5 is
				// ignored once the tag is 9. Clearing the tag also makes a second delivery for 5
				// do nothing.
				if (loadedTag.intValue() == tagId){
					imageView.setTag(null);
					imageView.setImageDrawable(drawable);
				}
			}
		}
	}
}
