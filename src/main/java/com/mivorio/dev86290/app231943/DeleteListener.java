/*
 * Receives DeleteTask's result: true only when File.delete removed the file.
 */
package com.mivorio.dev86290.app231943;

/**
 * Told on the main thread whether DeleteTask deleted its file.
 */
interface DeleteListener {
	void onDeleteResult(final boolean deleted);
}
