/*
 * Singleton that talks to the city guide HTTP API through Ion and feeds the parsed results into
 * PlacesModel. setActivity must run first: every request uses the stored activity for its context,
 * for the locale language and for toasts. Places results depend on categories. A places response
 * that arrives before a categories response has been handled is held back, then parsed right after
 * the categories. The other calls send a viewed-object notice and register or update a push
 * registration id, and only log failures.
 */
package com.lorvelin.iastana.services;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.constants.GeoConstants;
import com.lorvelin.iastana.model.constants.WebURL;
import com.lorvelin.iastana.model.vo.CategoryVO;
import com.lorvelin.iastana.model.vo.PlaceVO;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    private static final String WEB_SERVICE_TAG = "WebServiceRequest";

    private static volatile WebService sInstance = null;
    private Activity mActivity;

    /**
     * Becomes true after a categories response is handled, unless the server status was not OK.
     */
    private boolean mIsCategoriesLoaded = false;
    /**
     * Only the latest places response is kept while it waits; a newer one replaces it.
     */
    private String mPlaceResultWaitingForCategories;

    public static WebService getInstance() {
        if (sInstance == null) {
            synchronized (WebService.class) {
                if (sInstance == null)
                    sInstance = new WebService();
            }
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        // Registration answers are sent to the server through this activity.
        PushReceiver.register(activity);
    }

    public void requestPlaces(double myLatitude, double myLongitude) {
        // Skipped quietly when no activity is set yet, and with a toast when there is no network.
        if (mActivity != null && checkConnection()) {
            Toast.makeText(mActivity, R.string.receiving_data, Toast.LENGTH_SHORT).show();

            String userLang = getCurrentLanguage();

            if (userLang.equals(GeoConstants.LANGUAGE_KK)) { //Для Kazakh версия сайта поддерживается на URL /kz
                userLang = "kz";
            }

            //Request
            String url = WebURL.API_ADDRESS + userLang + WebURL.API_PLACES +
                    "?latitude=" + String.valueOf(myLatitude) +
                    "&longitude=" + String.valueOf(myLongitude) +
                    "&radius=" + String.valueOf(GeoConstants.MAX_RADIUS);
            // For example, in a Russian locale at 51.1, 71.4 this loads API_ADDRESS +
            // "ru/objects?latitude=51.1&longitude=71.4&radius=10000".
            Ion.with(mActivity)
                    .load(url)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e != null) {
                                e.printStackTrace();
                            }

                            // On a failed request, result is null, and parsePlacesResult just logs
                            // it.
                            if (mIsCategoriesLoaded) {
                                parsePlacesResult(result);
                            } else {
                                mPlaceResultWaitingForCategories = result;
                            }
                        }
                    });
        }
    }

    public void requestCategories() {
        if (checkConnection()) {
            //Request
            String userLang = getCurrentLanguage();
            String url = WebURL.API_ADDRESS + userLang + WebURL.API_CATEGORIES;
            // Uses the plain language code from getCurrentLanguage, so a Kazakh locale asks for kk
            // here, while places use kz.
            Ion.with(mActivity)
                    .load(url)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e != null) {
                                e.printStackTrace();
                            }

                            parseCategoriesResult(result);
                        }
                    });
        }
    }

    public void informServerAboutObjectLooked(int objectId) {
        //Request
        String url = WebURL.API_ADDRESS + WebURL.OBJECT + "/" + objectId + WebURL.LOOKED;
        // Sent as a POST with no language segment in the path. The response is ignored.
        Ion.with(mActivity)
                .load("POST", url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void sendRegistrationId(final String regId) {
        //Request
        String url = WebURL.API_ADDRESS + WebURL.DEVICE;
        // The language goes in the body, not in the URL path.
        Ion.with(mActivity)
                .load(url)
                .setBodyParameter("regId", regId)
                .setBodyParameter("lang", getCurrentLanguage())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void updateRegistrationId(String oldRegId, String newRegId) {
        //Request
        String url = WebURL.API_ADDRESS + WebURL.DEVICE + "/" + oldRegId;
        // The old id is part of the path and the new id goes in the body.
        Ion.with(mActivity)
                .load(url)
                .setBodyParameter("regId", newRegId)
                .setBodyParameter("lang", getCurrentLanguage())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reduces the device locale to kk, ru or en. Any other language, for example de, becomes en.
     */
    private String getCurrentLanguage() {
        String userLang = mActivity.getResources().getConfiguration().locale.getLanguage();
        if (!userLang.equals(GeoConstants.LANGUAGE_KK) &&
                !userLang.equals(GeoConstants.LANGUAGE_RU)) {
            userLang = GeoConstants.LANGUAGE_EN;
        }
        return userLang;
    }

    /**
     * Shows an error toast as a side effect whenever it returns false.
     */
    private boolean checkConnection() {
        boolean networkOk;
        ConnectivityManager connMgr = (ConnectivityManager)
                mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            networkOk = true;

        } else {
            networkOk = false;
            Toast.makeText(mActivity, R.string.connectionError, Toast.LENGTH_SHORT).show();
        }

        return networkOk;
    }

    private void parsePlacesResult(String result) {
        if (result == null) {
            Log.d(WEB_SERVICE_TAG, "Null Result for places");
        } else {
            //Parse JSON
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A status other than OK only shows a toast, and PlacesModel is left unchanged.
                if (!jsonObject.getString("status").equals("OK")) {
                    Toast.makeText(mActivity, R.string.connectionError, Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray places = jsonObject.getJSONArray("results");

                    int len = places.length();
                    // If a place fails to parse partway through, the places already added stay in
                    // the model, and notifyAllPlacesCreated is skipped for this response.
                    for (int i = 0; i < len; i++) {
                        JSONObject placeJson = places.getJSONObject(i);
                        PlaceVO place = PlaceVO.parseFromJSON(placeJson);
                        PlacesModel.getInstance().addPlace(place);
                    }

                    // Runs once per response, after all its places have been added.
                    PlacesModel.getInstance().notifyAllPlacesCreated();

                }
            } catch (JSONException e) {
                Log.d(WEB_SERVICE_TAG, "Wrong JSON");
                e.printStackTrace();
            }
        }
    }

    private void parseCategoriesResult(String result) {
        if (result == null) {
            Log.d(WEB_SERVICE_TAG, "Null Result fo categories");
        } else {
            //Parse JSON
            try {
                JSONObject jsonObject = new JSONObject(result);
                // This return skips setting mIsCategoriesLoaded, so waiting or later places
                // responses keep being held back.
                if (!jsonObject.getString("status").equals("OK")) {
                    Toast.makeText(mActivity, R.string.connectionError, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Cleared before adding, so a repeated categories response replaces the list
                    // instead of appending duplicates.
                    PlacesModel.getInstance().clearCategories();
                    JSONArray categories = jsonObject.getJSONArray("results");

                    int len = categories.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject categoryJson = categories.getJSONObject(i);
                        CategoryVO category = CategoryVO.parseFromJSON(categoryJson);
                        PlacesModel.getInstance().addCategory(category);
                    }

                    PlacesModel.getInstance().downloadImagesForCategories();
                }
            } catch (JSONException e) {
                Log.d(WEB_SERVICE_TAG, "Wrong JSON");
                e.printStackTrace();
            }

            // Also reached after a JSON parse error, so places are no longer held back even if the
            // categories did not load.
            mIsCategoriesLoaded = true;

            // The stored places response is parsed now, which keeps categories ahead of places in
            // the model.
            if (mPlaceResultWaitingForCategories != null) {
                parsePlacesResult(mPlaceResultWaitingForCategories);
            }
        }
    }

}
