/*
 * Stand-in for android.support.v4.c.c, the obfuscated name of the support library's LruCache
 * (android.support.v4.util.LruCache) as BitmapLruCache uses it: a(key) is get, a(key, value) is
 * put and b(value) is the size of one entry. The work is handed on to android.util.LruCache.
 */
package android.support.v4.c;

import android.util.LruCache;

public class c extends LruCache {

	public c(int maxSize) {
		super(maxSize);
	}

	// Size of one entry, in the units of maxSize; by default every entry counts as 1.
	protected int b(Object value) {
		return 1;
	}

	@Override
	protected final int sizeOf(Object key, Object value) {
		return b(value);
	}

	public final Object a(Object key) {
		return get(key);
	}

	public final Object a(Object key, Object value) {
		return put(key, value);
	}
}
