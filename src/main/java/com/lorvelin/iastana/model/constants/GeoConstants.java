package com.lorvelin.iastana.model.constants;

public class GeoConstants {
    /**
     * Only checked when the update threshold is not crossed, so it should stay below
     * DISTANCE_FOR_UPDATE.
     */
    public static final float DISTANCE_FOR_UPDATE = 100;              //Метры для обновления координат
    public static final float DISTANCE_FOR_REFRESH_DISTANCE = 5;        //Насколько должен пользователь переместиться, чтобы пересчитать дистанции до остальных объектов
    /**
     * Sent as the radius parameter of every places request.
     */
    public static final int MAX_RADIUS = 10000;

    /**
     * Any other locale language falls back to LANGUAGE_EN.
     */
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_RU = "ru";
    public static final String LANGUAGE_KK = "kk";
}
