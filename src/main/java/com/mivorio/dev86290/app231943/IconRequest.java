/*
 * One queued icon lookup: the array index and the callback that receives the result.
 */
package com.mivorio.dev86290.app231943;

final class IconRequest {
	public int index;
	public ImageCallback callback;
	final IconLoader loader;

	IconRequest(final IconLoader loader){
		this.loader = loader;
	}
	
}
