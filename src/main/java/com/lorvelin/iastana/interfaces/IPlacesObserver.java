/*
 * Receiver of the place event strings broadcast by an IPlacesObservable.
 */
package com.lorvelin.iastana.interfaces;

public interface IPlacesObserver {

    void handleEvent(String receivedMessage);

}
