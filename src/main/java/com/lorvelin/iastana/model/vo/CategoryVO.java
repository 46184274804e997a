/*
 * Value object for one place category, built from a server JSON object.
 */
package com.lorvelin.iastana.model.vo;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryVO {
    public int id;
    public String name;
    public String iconURL;
    public Bitmap iconBitmap;
    public boolean selected;

    /**
     * Reads id, name and icon URL. Any missing key throws JSONException. The category starts
     * selected. iconBitmap is left null here.
     */
    public static CategoryVO parseFromJSON(JSONObject json) throws JSONException {
        CategoryVO category = new CategoryVO();

        category.id = json.getInt("id");
        category.name = json.getString("name");
        category.iconURL = json.getString("icon");
        category.selected = true;

        return category;
    }
}
