/*
 * Subject side of the place-event broadcast, with observers receiving plain string messages.
 */
package com.lorvelin.iastana.interfaces;

public interface IPlacesObservable {

    void registerObserver(IPlacesObserver placesObserver);

    void removeObserver(IPlacesObserver placesObserver);

    void notifyObservers(String eventMessage);

}
