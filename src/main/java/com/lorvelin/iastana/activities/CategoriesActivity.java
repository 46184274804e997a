/*
 * Builds a multiple-choice list in which row 0 stands for all categories and rows 1 to n for
 * PlacesModel's categories, in the order the model's map yields them. Any list position p above 0
 * therefore maps to mCategories[p - 1]. The check marks are read from the model once, when the
 * screen opens. A tap writes the choice straight into the model, sets a flag and finishes the
 * screen, and onDestroy broadcasts through PlacesObservable only when that flag is set.
 */
package com.lorvelin.iastana.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelin.iastana.R;
import com.lorvelin.iastana.model.PlacesModel;
import com.lorvelin.iastana.model.PlacesObservable;
import com.lorvelin.iastana.model.constants.PlacesEvents;
import com.lorvelin.iastana.model.vo.CategoryVO;

/**
 * Lists "All" and each category; a tap selects that category, or all of them, and closes the
 * screen. The change is sent once the screen is gone, so that the tabs screen is in front again.
 */
public class CategoriesActivity extends Activity {

    private PlacesModel placesModel = PlacesModel.getInstance();
    /**
     * Snapshot of the model's categories; list positions are offset by one from it because of the
     * All row.
     */
    private CategoryVO[] mCategories;
    /**
     * Set only by a tap, so leaving with Back sends no event.
     */
    private boolean mIsSelectionChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        setTitle(R.string.categories);

        // Copied once, so a position keeps pointing at the same category for as long as the screen
        // is open.
        mCategories = placesModel.categories.values().toArray(new CategoryVO[0]);
        String[] names = new String[mCategories.length + 1];
        names[0] = getString(R.string.all);
        for (int i = 0; i < mCategories.length; i++) {
            names[i + 1] = mCategories[i].name;
        }

        final ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Row 0 has no icon, and neither does a category without a bitmap; passing null
                // also clears an icon left on a recycled row.
                Bitmap icon = position == 0 ? null : mCategories[position - 1].iconBitmap;
                row.setCompoundDrawablesWithIntrinsicBounds(icon == null ? null : new BitmapDrawable(getResources(), icon), null, null, null);
                return row;
            }
        });
        listView.setItemChecked(0, placesModel.checkAllCategoriesSelected());
        for (int i = 0; i < mCategories.length; i++) {
            listView.setItemChecked(i + 1, mCategories[i].selected);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 selects all; any other position p selects mCategories[p - 1], e.g.
                // position 2 selects the second category.
                if (position == 0) {
                    placesModel.selectAllCategories();
                } else {
                    placesModel.selectCategory(mCategories[position - 1]);
                }
                // The flag is set before finish(), so onDestroy sees it when it runs.
                mIsSelectionChanged = true;
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsSelectionChanged) {
            PlacesObservable.getInstance().notifyObservers(PlacesEvents.UPDATED_SELECTED_CATEGORIES);
        }
    }
}
