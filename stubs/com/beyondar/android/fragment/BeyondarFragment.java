// Stand-in for BeyondAR's camera fragment: no camera and no AR renderer, a plain view that keeps
// the world given to it; with nothing rendered, the distance settings and the click listener go
// unused.
package com.beyondar.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beyondar.android.view.OnClickBeyondarObjectListener;
import com.beyondar.android.world.World;

public class BeyondarFragment extends Fragment {
    private World mWorld;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public World getWorld() {
        return mWorld;
    }

    public void setWorld(World world) {
        mWorld = world;
    }

    public void setDistanceFactor(float factor) {
    }

    public void setMaxDistanceToRender(float distance) {
    }

    public void setPushAwayDistance(float distance) {
    }

    public void setPullCloserDistance(float distance) {
    }

    public void setMaxRealWorldDistance(float distance) {
    }

    public void setMinRealWorldDistance(float distance) {
    }

    public void setOnClickBeyondarObjectListener(OnClickBeyondarObjectListener listener) {
    }
}
