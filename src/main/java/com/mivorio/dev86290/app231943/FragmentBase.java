package com.mivorio.dev86290.app231943;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the app's fragments.
 */
public class FragmentBase extends SherlockFragment {
}
