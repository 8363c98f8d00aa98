/*
 * Shows or hides a bottom-anchored panel, sliding it up into view when it opens and sliding it
 * down with a fade when it closes. The constructor reads the slide duration from layout attributes
 * and loads the fade animation once. setOpen compares the requested state with the stored open
 * flag and does nothing when they match. Closing with animation leaves the view visible and hands
 * the end of the animation to a listener that receives this panel, while closing without animation
 * hides it at once. SavedState carries a single int through a Parcel.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.os.Parcel;
import android.os.Parcelable;

public class SlidingPanel extends LinearLayout {
	
	private int duration = 300;
	/**
	 * Holds the last requested state, not the current visibility; it changes before any animation
	 * starts.
	 */
	private boolean open = false;
	
	private Animation fadeAnimation = null;
	
	Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingPanel, 0, 0);

		// Duration in ms comes from the animationDuration attribute and defaults to
		// 300.
		duration = attributes.getInt(R.styleable.SlidingPanel_animationDuration, 300);
		// The duration is read before recycling because the TypedArray must not be used once it
		// goes back to the pool.
		attributes.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	public final void setOpen(boolean open, boolean animate) {
		
		if (open != this.open) {
			Rect rect = new Rect();
			// Captured before any layout change so the closing branch can skip animating a panel
			// that is not on screen.
			boolean visible = getLocalVisibleRect(rect);
			
			Animation animation = null;
			AnimationSet animationSet = new AnimationSet(true);
			
			this.open = open;
			if (this.open) {
				// Opening swaps in full-width, wrap-content RelativeLayout params pinned to the
				// parent's bottom, so the bottom rule only takes effect inside a RelativeLayout
				// parent.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(params);
				setVisibility(View.VISIBLE);

				if (animate) {
					// Starts one panel height below its resting place; a 200 px panel moves from a
					// y offset of 200 to 0.
					animation = new TranslateAnimation(
							0, 0,
							getHeight(), 0);

				}
			} else {
				//only animate if we are visible in the first place
				if (animate && visible) {
					animation = new TranslateAnimation(
							0, 0,
							0, getHeight());

					animation.setAnimationListener(animationListener);
					// The fade runs together with the slide-down because the set applies its
					// shared duration and interpolator to every child.
					animationSet.addAnimation(fadeAnimation);
				} else {
					// With no animation to wait for, the panel is hidden immediately.
					setVisibility(View.GONE);
				}
			}

			if (animate && animation != null) {
				animationSet.addAnimation(animation);
				animationSet.setDuration(duration);
				animationSet.setInterpolator(new AccelerateInterpolator(1.0f));
				startAnimation(animationSet);
			}

		}
	}

	static class SavedState extends View.BaseSavedState {
		int savedValue;

		SavedState(Parcel in) {
			super(in);
			this.savedValue = in.readInt();

		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.savedValue);

		}

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

	}
}
