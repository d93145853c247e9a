/*
 * Marker interface with no methods; implementing it requires nothing.
 */
package com.elvelix.timebaby.listener;

public interface EmptyCallback {

}
