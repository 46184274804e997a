/*
 * Four distinct string identifiers for events about place data, distance changes, selected
 * categories and forced updates; only their being distinct matters.
 */
package com.lorvelin.iastana.model.constants;

public class PlacesEvents {
    public static final String UPDATED_PLACES_INFO_READY = "updatedPlacesInfoReady";
    public static final String UPDATED_PLACES_DISTANCE_CHANGES_READY = "updatedDistanceChangesReady";
    public static final String UPDATED_SELECTED_CATEGORIES = "updatedSelectedCategories";
    public static final String FORCE_UPDATE = "forceUpdate";
}
