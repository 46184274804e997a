/*
 * Holds two distinct string constants, written as package-qualified keys, for first-run and
 * later-run app state.
 */
package com.lorvelin.iastana.model.constants;

public class AppState {
    public static final String FIRST_TIME = "com.lorvelin.iastana.model.constants.FIRST_TIME";
    public static final String NOT_FIRST_TIME = "com.lorvelin.iastana.model.constants.NOT_FIRST_TIME";
}
