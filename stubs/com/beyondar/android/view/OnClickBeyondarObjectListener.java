// Stand-in for BeyondAR's click listener: told which objects of the world were tapped.
package com.beyondar.android.view;

import com.beyondar.android.world.BeyondarObject;

import java.util.ArrayList;

public interface OnClickBeyondarObjectListener {
    void onClickBeyondarObject(ArrayList<BeyondarObject> beyondarObjects);
}
