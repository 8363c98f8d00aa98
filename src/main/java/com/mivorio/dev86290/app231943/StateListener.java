/*
 * Interface with no methods, used as PlayerController's state listener type.
 */
package com.mivorio.dev86290.app231943;

public interface StateListener {

}
