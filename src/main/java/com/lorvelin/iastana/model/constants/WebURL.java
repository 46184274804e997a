package com.lorvelin.iastana.model.constants;

public class WebURL {
    //API_ADDRESS + :lang + API_PLACES + ?latitude=*&longitude=*&radius=*
    // The system property "iastana.api" points it at another server, such as the stub web API.
    public static final String API_ADDRESS = System.getProperty("iastana.api", "https://cityguide.example/api/v1/");
    /**
     * The leading slash follows the language segment; DEVICE and OBJECT append directly to
     * API_ADDRESS.
     */
    public static final String API_PLACES = "/objects";
    public static final String API_CATEGORIES = "/categories";
    public static final String DEVICE = "device";
    public static final String OBJECT = "object";
    public static final String LOOKED = "/looked";
}
