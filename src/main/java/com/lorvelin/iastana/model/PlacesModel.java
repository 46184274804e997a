/*
 * Process-wide store of places and categories, and of the BeyondAR GeoObjects built from them for
 * the World that a view shows. setActivity must come first, since icon downloads, view inflation
 * and file paths all use the activity. A GeoObject needs its category icon, so places added before
 * every icon has arrived wait in placesWaitingForCategories. The last download callback then
 * builds objects for all places. Observers get UPDATED_PLACES_INFO_READY once both
 * notifyAllPlacesCreated and the downloads are done, in either order. Each place gets two
 * GeoObjects, each pictured by a PNG rendered from a view: one with title, distance and icon under
 * /tmp/, and one with the icon only under /tmpMap/. generateWorldWithGeoObjects chooses which set
 * fills the shared World.
 */
package com.lorvelin.iastana.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beyondar.android.util.ImageUtils;
import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;
import com.lorvelin.iastana.R;
import com.lorvelin.iastana.model.constants.Fonts;
import com.lorvelin.iastana.model.constants.PlacesEvents;
import com.lorvelin.iastana.model.vo.CategoryVO;
import com.lorvelin.iastana.model.vo.PlaceVO;
import com.lorvelin.iastana.services.LocationService;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacesModel {

	/**
	 * Every map in this class is keyed by String.valueOf(id).
	 */
	public HashMap<String, PlaceVO> places = new HashMap<>();
	/**
	 * Non-empty only while places arrived before the icons; on completion every place is rebuilt,
	 * not just the ones listed here.
	 */
	public HashMap<String, PlaceVO> placesWaitingForCategories = new HashMap<>();
	public HashMap<String, GeoObject> geoObjects = new HashMap<>();
	/**
	 * These objects have the title and distance baked into their images; geoObjects holds the
	 * icon-only versions.
	 */
	public HashMap<String, GeoObject> geoObjectsStaticView = new HashMap<>();
	public HashMap<String, CategoryVO> categories = new HashMap<>();
	public PlaceVO placeFromNotification;
	/**
	 * Tells which of the two object sets mSharedWorld currently holds.
	 */
	private boolean isCurrentWorldWithStaticView = true;
	private boolean isAllCategoriesImagesDownloaded = false;
	private boolean isAllPlacesAdded = false;
	private boolean mNeedToShowPlaceFromNotification = false;

	private World mSharedWorld;
	private Activity mActivity;

	private static final String TMP_IMAGE_PREFIX = "viewImage_";

	/**
	 * volatile together with the second null check inside the lock lets only one instance be
	 * created across threads.
	 */
	private static volatile PlacesModel sInstance;
	public static PlacesModel getInstance() {
		if (sInstance == null) {
			synchronized (PlacesModel.class) {
				if (sInstance == null) {
					sInstance = new PlacesModel();
				}
			}
		}
		return sInstance;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;

		// Deletes generated images left from earlier runs in both folders.
		cleanTempFolder();
		cleanTempFolderForMap();
	}

	/**
	 * Categories and isAllCategoriesImagesDownloaded are kept, so places added after a clear get
	 * their GeoObjects at once. Fresh maps replace the old ones, and anyone still holding an old
	 * map keeps its contents.
	 */
	public void clearPlacesInfo() {
		places = new HashMap<>();
		placesWaitingForCategories = new HashMap<>();
		geoObjects = new HashMap<>();
		geoObjectsStaticView = new HashMap<>();
		mSharedWorld = null;
		isCurrentWorldWithStaticView = true;
		isAllPlacesAdded = false;
	}

	public void clearCategories() {
		categories = new HashMap<>();
	}

	public void addPlace(PlaceVO place) {
		// A repeated id overwrites the earlier place and its GeoObjects.
		places.put(String.valueOf(place.id), place);

		if (isAllCategoriesImagesDownloaded) {
			geoObjectsStaticView.put(String.valueOf(place.id), getGeoObjectWithPlaceDataWithStaticView(place));
			geoObjects.put(String.valueOf(place.id), getGeoObjectWithPlaceData(place));
		} else {
			placesWaitingForCategories.put(String.valueOf(place.id), place);
		}
	}

	public void addCategory(CategoryVO category) {
		categories.put(String.valueOf(category.id), category);
	}

	public void selectCategory(CategoryVO selectedCategory) {
		// The argument is marked selected even if it is not in the map; every map entry that is
		// not equal to it is deselected.
		selectedCategory.selected = true;
		for (CategoryVO category : categories.values()) {
			if (category.equals(selectedCategory)) continue;
			category.selected = false;
		}
	}

	public void selectAllCategories() {
		for (CategoryVO category : categories.values()) {
			category.selected = true;
		}
	}

	/**
	 * Returns true for an empty category map.
	 */
	public boolean checkAllCategoriesSelected() {
		for (CategoryVO category : categories.values()) {
			if (category.selected == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A place whose category is not loaded yet is left out until the categories arrive.
	 */
	public PlaceVO[] getPlacesInSelectedCategories() {
		List<PlaceVO> resultPlaces = new ArrayList<>();

		for (PlaceVO place : places.values()) {
			CategoryVO category = categories.get(String.valueOf(place.categoryId));
			if (category != null && category.selected) {
				resultPlaces.add(place);
			}
		}
		// The order follows HashMap iteration, not the order places were added.
		return resultPlaces.toArray(new PlaceVO[resultPlaces.size()]);
	}

	public PlaceVO getPlaceById(int id) {
		return places.get(String.valueOf(id));
	}

	/**
	 * Downloads finish asynchronously, and every callback rechecks all categories, so the last one
	 * to finish triggers GeoObject building. A failed download gets the launcher icon, so it does
	 * not keep that check from passing.
	 */
	public void downloadImagesForCategories() {
		// With no categories no download starts and no callback runs, so
		// isAllCategoriesImagesDownloaded stays false.
		for (CategoryVO category : categories.values()) {
			Ion.with(mActivity)
					.load(category.iconURL)
					.asBitmap()
					.setCallback(new FutureCallback<Bitmap>() {
						@Override
						public void onCompleted(Exception e, Bitmap result) {
							if (e != null) {
								e.printStackTrace();
								result = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher);
							}
							// Each callback writes only its own category, and then every callback
							// rescans all categories.
							category.iconBitmap = result;
							checkAllCategoriesForCompletedDownloading();
						}
					});
		}
	}

	/**
	 * A new World is made when none exists or needRefreshWorld is set. Otherwise the same World is
	 * returned, and it is only cleared and refilled when the view type differs. For example, a
	 * call with (false, true) followed by (false, false) keeps the World but swaps the static-view
	 * objects for the map objects.
	 */
	public World generateWorldWithGeoObjects(boolean needRefreshWorld, boolean needStaticView) {
		if (needRefreshWorld || mSharedWorld == null) {
			if (mSharedWorld != null) {
				mSharedWorld.clearWorld();
				mSharedWorld = null;
			}

			mSharedWorld = new World(mActivity);
			mSharedWorld.setDefaultImage(R.drawable.ic_launcher);

			addObjectToWorld(needStaticView);
			isCurrentWorldWithStaticView = needStaticView;

		} else {
			if (isCurrentWorldWithStaticView != needStaticView) {
				mSharedWorld.clearWorld();

				addObjectToWorld(needStaticView);
				isCurrentWorldWithStaticView = needStaticView;
			}
		}

		return mSharedWorld;
	}

	/**
	 * Distance is baked into the static-view images, so they must be re-rendered; old files are
	 * deleted first. The map set shows no distance and is left alone. mSharedWorld keeps its old
	 * objects until generateWorldWithGeoObjects refills it.
	 */
	public void refreshDistanceForPlaces() {
		cleanTempFolder();

		geoObjectsStaticView = new HashMap<>();
		for (PlaceVO place : places.values()) {
			geoObjectsStaticView.put(String.valueOf(place.id), getGeoObjectWithPlaceDataWithStaticView(place));
		}

		PlacesObservable.getInstance().notifyObservers(PlacesEvents.UPDATED_PLACES_DISTANCE_CHANGES_READY);
	}

	/**
	 * Only places in selected, loaded categories are added. The chosen map must already hold an
	 * entry for each of them.
	 */
	private void addObjectToWorld(boolean needStaticView) {
		for (PlaceVO place : places.values()) {
			CategoryVO category = categories.get(String.valueOf(place.categoryId));
			if (category != null && category.selected) {
				GeoObject geoObject = null;
				if (needStaticView) {
					geoObject = geoObjectsStaticView.get(String.valueOf(place.id));
				} else {
					geoObject = geoObjects.get(String.valueOf(place.id));
				}
				mSharedWorld.addBeyondarObject(geoObject);
			}
		}
	}

	/**
	 * Readiness needs all places added and all icons downloaded. Whichever comes last shows the
	 * toast and sends PlacesEvents.UPDATED_PLACES_INFO_READY. The other path is in
	 * checkAllCategoriesForCompletedDownloading.
	 */
	public void notifyAllPlacesCreated() {
		if (isAllCategoriesImagesDownloaded) {
			Toast.makeText(mActivity, R.string.received_data, Toast.LENGTH_SHORT).show();
			PlacesObservable.getInstance().notifyObservers(PlacesEvents.UPDATED_PLACES_INFO_READY);
		}
		// Set whether or not the icons are ready, so that the download path can send the event
		// later.
		isAllPlacesAdded = true;
	}

	/**
	 * Returns null both for an unknown category and for an icon that has not been downloaded yet.
	 */
	public Bitmap getIconForPlace(PlaceVO place) {
		CategoryVO category = categories.get(String.valueOf(place.categoryId));
		if (category != null) {
			return category.iconBitmap;
		} else {
			return null;
		}
	}

	public String getIconURLForPlace(PlaceVO place) {
		CategoryVO category = categories.get(String.valueOf(place.categoryId));
		if (category != null) {
			return category.iconURL;
		} else {
			return null;
		}
	}

	/**
	 * On malformed JSON, placeFromNotification and the flag keep their previous values.
	 */
	public void addPlaceFromNotification(String message) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(message);
			placeFromNotification = PlaceVO.parseFromJSON(jObject);

			mNeedToShowPlaceFromNotification = true;
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}

	public boolean needToShowPlaceFromNotification() {
		return mNeedToShowPlaceFromNotification;
	}

	public void noteThatPlaceFromNotificationShown() {
		mNeedToShowPlaceFromNotification = false;
	}

	private GeoObject getGeoObjectWithPlaceData(PlaceVO place) {
		GeoObject geoObject = new GeoObject(place.id);
		geoObject.setGeoPosition(place.latitude, place.longitude);

		String imgURL = getIconURLForPlace(place);
		String path = getTmpPathForMap();

		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.map_checkpoint, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// UNSPECIFIED lets the view take its natural size, and the layout call gives it bounds, so
		// it has a size when rendered to the PNG.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		ImageView image = (ImageView) view.findViewById(R.id.imgIcon);
		image.setImageBitmap(getIconForPlace(place));
		try {
			// Random name after the place id, so two places never share a file
			String imageName = TMP_IMAGE_PREFIX + place.id + "_"
					+ String.valueOf((Math.round(Math.random() * 100000))) + ".png";

			ImageUtils.storeView(view, path, imageName);
			geoObject.setImageUri(path + imageName);
		} catch (IOException e) {
			e.printStackTrace();
			// If the image cannot be stored, the object falls back to the category icon URL.
			geoObject.setImageUri(imgURL);
		}

		geoObject.setName(place.title);
		return geoObject;
	}

	private GeoObject getGeoObjectWithPlaceDataWithStaticView(PlaceVO place) {

		String path = getTmpPath();

		GeoObject geoObject = new GeoObject(place.id);

		// Unlike the map version, this one includes altitude.
		geoObject.setGeoPosition(place.latitude, place.longitude, place.altitude);
		geoObject.setName(place.title);

		Typeface typefaceProximaLight = Typeface.createFromAsset(mActivity.getAssets(), Fonts.PROXIMA_LIGHT);

		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.place_object_view, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		titleTextView.setText(geoObject.getName());
		titleTextView.setTypeface(typefaceProximaLight);

		TextView titleDistanceView = (TextView) view.findViewById(R.id.titleDistanceView);
		// The distance at build time is frozen into the image; refreshDistanceForPlaces rebuilds
		// it.
		String distance = String.valueOf(LocationService.getInstance().getDistanceToPlace(place)) + mActivity.getResources().getString(R.string.m);
		titleDistanceView.setText(distance);
		titleDistanceView.setTypeface(typefaceProximaLight);

		ImageView image = (ImageView) view.findViewById(R.id.imgIcon);
		image.setImageBitmap(getIconForPlace(place));

		try {
			// Random name after the place id, so two places never share a file
			String imageName = TMP_IMAGE_PREFIX + place.id + "_"
					+ String.valueOf((Math.round(Math.random() * 100000))) + ".png";

			ImageUtils.storeView(view, path, imageName);
			geoObject.setImageUri(path + imageName);
		} catch (IOException e) {
			// No fallback URI is set here, so an object whose image failed to store has no image
			// URI.
			e.printStackTrace();
		}

		return geoObject;
	}

	/**
	 * A null iconBitmap marks a pending download. With 3 categories, the first two callbacks find
	 * a null and stop, and the third finds none and sets the flag. An empty map also passes.
	 */
	private void checkAllCategoriesForCompletedDownloading() {
		boolean isAllCategoriesProceed = true;
		for (CategoryVO category : categories.values()) {
			if (category.iconBitmap == null) {
				isAllCategoriesProceed = false;
				break;
			}
		}
		if (isAllCategoriesProceed) {
			isAllCategoriesImagesDownloaded = true;
			// When nothing waited, addPlace has already built objects for every place, so no
			// rebuild is needed.
			if (placesWaitingForCategories.size() > 0) {
				for (PlaceVO place : places.values()) {
					geoObjectsStaticView.put(String.valueOf(place.id), getGeoObjectWithPlaceDataWithStaticView(place));
					geoObjects.put(String.valueOf(place.id), getGeoObjectWithPlaceData(place));
				}
				placesWaitingForCategories.clear();
			}
			if (isAllPlacesAdded) {
				Toast.makeText(mActivity, R.string.received_data, Toast.LENGTH_SHORT).show();
				PlacesObservable.getInstance().notifyObservers(PlacesEvents.UPDATED_PLACES_INFO_READY);
			}
		}
	}

	private String getTmpPath() {
		return mActivity.getExternalFilesDir(null).getAbsoluteFile() + "/tmp/";
	}

	private String getTmpPathForMap() {
		return mActivity.getExternalFilesDir(null).getAbsoluteFile() + "/tmpMap/";
	}

	private void cleanTempFolderForMap() {
		final String files[];
		final File tmpParentDir;

		tmpParentDir = new File(getTmpPathForMap());
		// Only files with the prefix at the top level of the folder are deleted.
		if (tmpParentDir.isDirectory()) { // only if directory exists
			files = tmpParentDir.list();
			for (int i = 0; i < files.length; i++) {
				// We have to delete just the generated images
				if (files[i].startsWith(TMP_IMAGE_PREFIX)) {
					new File(tmpParentDir, files[i]).delete();
				}
			}
		}
	}

	private void cleanTempFolder() {
		final String files[];
		final File tmpParentDir;

		tmpParentDir = new File(getTmpPath());
		if (tmpParentDir.isDirectory()) { // only if directory exists
			files = tmpParentDir.list();
			for (int i = 0; i < files.length; i++) {
				// We have to delete just the generated images
				if (files[i].startsWith(TMP_IMAGE_PREFIX)) {
					new File(tmpParentDir, files[i]).delete();
				}
			}
		}
	}
}
