/*
 * Single shared list of IPlacesObserver instances that PlacesModel broadcasts event strings to.
 * notifyObservers calls handleEvent on each one in registration order, on the caller's thread.
 * Registering an observer twice delivers each event to it twice. An observer must not register or
 * remove observers from inside handleEvent, because the list is being iterated then.
 */
package com.lorvelin.iastana.model;

import com.lorvelin.iastana.interfaces.IPlacesObservable;
import com.lorvelin.iastana.interfaces.IPlacesObserver;

import java.util.ArrayList;
import java.util.List;

public class PlacesObservable implements IPlacesObservable {

    private static volatile PlacesObservable sInstance;
    private List<IPlacesObserver> observers = new ArrayList<>();

    public static PlacesObservable getInstance() {
        if (sInstance == null) {
            synchronized (PlacesObservable.class) {
                if (sInstance == null) {
                    sInstance = new PlacesObservable();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void registerObserver(IPlacesObserver placesObserver) {
        observers.add(placesObserver);
    }

    @Override
    public void removeObserver(IPlacesObserver placesObserver) {
        // Removes only the first matching occurrence.
        observers.remove(placesObserver);
    }

    @Override
    public void notifyObservers(String eventMessage) {
        for (IPlacesObserver placesObserver : observers) {
            placesObserver.handleEvent(eventMessage);
        }
    }

}
