/*
 * A FragmentBase subclass that adds no members of its own.
 */
package com.mivorio.dev86290.app231943;

public final class DefaultFragment extends FragmentBase {
}
