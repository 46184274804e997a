/*
 * Binds places to list rows that show the title, the distance to the current position, a compass
 * arrow from the user toward the place, and the category icon. Each row is inflated once and then
 * reused through a PlaceHolder kept in its tag. Every holder is also remembered in placeHolders,
 * so updateDistanceForAll can rewrite the distance text of all bound rows without rebinding them.
 * Position comes from the LocationService singleton, and icons come from PlacesModel.
 */
package com.lorvelin.iastana.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.compassview.CompassView;
import com.lorvelin.iastana.model.constants.Fonts;
import com.lorvelin.iastana.model.vo.PlaceVO;
import com.lorvelin.iastana.services.LocationService;

import java.util.ArrayList;
import java.util.List;

public class PlacesAdapter extends ArrayAdapter<PlaceVO> {

    Context context = null;
    int layoutResourceId = 0;
    PlaceVO[] data = null;
    /**
     * Grows by one each time a row is inflated, and recycled rows keep their holder, so its size
     * matches the number of inflated rows rather than data.length.
     */
    List<PlaceHolder> placeHolders = new ArrayList<PlaceHolder>();

    public PlacesAdapter(Context context, int layoutResourceId, PlaceVO[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Uses the place each holder was last bound to, so a recycled row gets the distance of the
     * place it now shows. It changes only the text; the visibility set in getView stays as it was.
     */
    public void updateDistanceForAll() {
        for (PlaceHolder placeHolder : placeHolders) {
            String distance = String.valueOf(LocationService.getInstance().getDistanceToPlace(placeHolder.place)) + context.getResources().getString(R.string.m);
            placeHolder.txtDistance.setText(distance);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PlaceHolder holder = null;

        if (row == null) {
            // The context must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new PlaceHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);
            holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            holder.txtDistance = (TextView) row.findViewById(R.id.txtDistance);
            holder.compassView = (CompassView) row.findViewById(R.id.compassView);


            placeHolders.add(holder);

            row.setTag(holder);
        } else {
            holder = (PlaceHolder) row.getTag();
        }

        PlaceVO place = data[position];
        // Stored so that updateDistanceForAll can recompute this row's distance later.
        holder.place = place;
        holder.txtTitle.setText(place.title);
        // The typeface is loaded from assets again on every bind.
        Typeface typefaceProximaLight = Typeface.createFromAsset(getContext().getAssets(), Fonts.PROXIMA_LIGHT);
        holder.txtTitle.setTypeface(typefaceProximaLight);

        String distance = String.valueOf(LocationService.getInstance().getDistanceToPlace(place)) + context.getResources().getString(R.string.m);
        holder.txtDistance.setText(distance);
        holder.txtDistance.setTypeface(typefaceProximaLight);
        // A latitude or longitude of exactly 0.0 is taken as having no position yet, and the
        // distance is hidden; a row bound again once there is one shows it.
        if (LocationService.getInstance().currentLatitude == 0.0 || LocationService.getInstance().currentLongitude == 0.0) {
            holder.txtDistance.setVisibility(View.GONE);
        } else {
            holder.txtDistance.setVisibility(View.VISIBLE);
        }

        // The provider string only labels the Location; only latitude and longitude are set on it.
        Location locationPlace = new Location("place location");
        locationPlace.setLatitude(place.latitude);
        locationPlace.setLongitude(place.longitude);

        Location locationUser = new Location("user location");
        locationUser.setLatitude(LocationService.getInstance().currentLatitude);
        locationUser.setLongitude(LocationService.getInstance().currentLongitude);

        // The user location is the origin, so the arrow points from the user toward the place.
        holder.compassView.initializeCompass(locationUser, locationPlace, R.drawable.ic_arrow);

        // getIconForPlace returns null when the place's category is not loaded, and the icon
        // bitmap is null while its download is pending.
        holder.imgIcon.setImageBitmap(PlacesModel.getInstance().getIconForPlace(place));

        return row;
    }

    static class PlaceHolder {
        PlaceVO place;
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtDistance;
        CompassView compassView;
    }
}
