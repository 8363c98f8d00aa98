/*
 * Static helper that searches a view tree for a ViewStub by its layout resource, inflating the
 * first match.
 */
package com.mivorio.dev86290.app231943;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

final class ViewUtils {
	/**
	 * Finds the ViewStub under root that holds the layout layoutId, inflates it and returns the
	 * inflated view. Gives null when root holds no such stub (or layoutId is 0, no layout).
	 */
	static View findLayout(final View root, final int layoutId){
		if (root instanceof ViewStub){
			final ViewStub stub = (ViewStub) root;
			return layoutId != 0 && stub.getLayoutResource() == layoutId ? stub.inflate() : null;
		}
		if (root instanceof ViewGroup){
			final ViewGroup group = (ViewGroup) root;
			// The search is depth-first in child order, so the first matching stub found is
			// inflated and later stubs with the same layout stay uninflated.
			for (int i = 0; i < group.getChildCount(); i++){
				final View found = findLayout(group.getChildAt(i), layoutId);
				if (found != null){
					return found;
				}
			}
		}
		return null;
	}
}
