/*
 * Plain enum of five states, with no fields or transitions of its own.
 */
package com.mivorio.dev86290.app231943;

/**
 * Progress of a playlist cache load or save, or of a playlist expansion.
 */
enum TaskState {
	PENDING,
	RUNNING,
	DONE,
	ERROR,
	CANCELLED
}
