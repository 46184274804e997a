/*
 * Value object for one place, built from a server JSON object by parseFromJSON. The id,
 * coordinates, title, categoryId and the nested social object are required, and a missing one
 * throws JSONException. The contact and social fields are optional and stay null when absent.
 * Altitude does not come from the JSON: each parse takes the next value from the shared
 * LocationService sequence, so the order of parsing decides which place gets which altitude.
 */
package com.lorvelin.iastana.model.vo;

import com.lorvelin.iastana.services.LocationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceVO {
    public int id;
    public String title;
    public String description;
    public double latitude;
    public double longitude;
    public double altitude;
    public String categoryId;

    //Optional params
    public String address;
    public String audioURL;
    public String phone;
    public String webpage;
    public String[] pictures;
    public String[] shares;
    public String facebookURL;
    public String twitterURL;
    public String vkURL;
    public String instagramURL;

    public static PlaceVO parseFromJSON(JSONObject json) throws JSONException {
        PlaceVO place = new PlaceVO();

        place.id = json.getInt("id");
        place.latitude = json.getDouble("lat");
        place.longitude = json.getDouble("lng");
        // Each call moves the LocationService altitude counter on, so two parses of the same JSON
        // get different altitudes.
        place.altitude = LocationService.getInstance().getAltitudeForPlace();
        place.title = json.getString("title");

        if (json.has("description")) {
            place.description = json.getString("description");
        } else {
            place.description = "";
        }

        // getString turns a JSON null into the text "null", so the equals check keeps an explicit
        // null from being stored as that word. The same guard is used for audio, phone, webpage
        // and the social links.
        if (json.has("address") && !json.getString("address").equals("null")) {
            place.address = json.getString("address");
        }
        place.categoryId = json.getString("categoryId");

        if (json.has("audio") && !json.getString("audio").equals("null")) {
            place.audioURL = json.getString("audio");
        }
        if (json.has("phone") && !json.getString("phone").equals("null")) {
            place.phone = json.getString("phone");
        }
        if (json.has("webpage") && !json.getString("webpage").equals("null")) {
            place.webpage = json.getString("webpage");
        }

        // Copied in server order. A missing key gives null, not an empty array.
        if (json.has("pictures")) {
            JSONArray pictures = json.getJSONArray("pictures");
            int picLen = pictures.length();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < picLen; i++) {
                list.add(pictures.getString(i));
            }
            place.pictures = list.toArray(new String[list.size()]);
        } else {
            place.pictures = null;
        }

        // Copied in reverse order, so the server's last entry becomes shares[0]. For example,
        // ["a","b","c"] gives {"c","b","a"}.
        if (json.has("shares")) {
            JSONArray shares = json.getJSONArray("shares");
            int sharesLen = shares.length();
            List<String> list = new ArrayList<String>();
            for (int i = sharesLen - 1; i >= 0; i--) {
                list.add(shares.getString(i));
            }
            place.shares = list.toArray(new String[list.size()]);
        } else {
            place.shares = null;
        }

        // Required: if "social" is missing, the whole place fails to parse.
        JSONObject social = json.getJSONObject("social");

        if (social.has("facebook") && !social.getString("facebook").equals("null")) {
            place.facebookURL = social.getString("facebook");
        }
        if (social.has("twitter") && !social.getString("twitter").equals("null")) {
            place.twitterURL = social.getString("twitter");
        }
        if (social.has("vk") && !social.getString("vk").equals("null")) {
            place.vkURL = social.getString("vk");
        }
        if (social.has("instagram") && !social.getString("instagram").equals("null")) {
            place.instagramURL = social.getString("instagram");
        }
        return place;
    }
}
