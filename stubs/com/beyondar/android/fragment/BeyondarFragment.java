// Stand-in for BeyondAR's camera fragment: no camera and no AR renderer, a plain view that keeps
// the world, the distance settings and the click listener given to it.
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
    private float mDistanceFactor;
    private float mMaxDistanceToRender;
    private float mPushAwayDistance;
    private float mPullCloserDistance;
    private float mMaxRealWorldDistance;
    private float mMinRealWorldDistance;
    private OnClickBeyondarObjectListener mClickListener;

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
        mDistanceFactor = factor;
    }

    public void setMaxDistanceToRender(float distance) {
        mMaxDistanceToRender = distance;
    }

    public void setPushAwayDistance(float distance) {
        mPushAwayDistance = distance;
    }

    public void setPullCloserDistance(float distance) {
        mPullCloserDistance = distance;
    }

    public void setMaxRealWorldDistance(float distance) {
        mMaxRealWorldDistance = distance;
    }

    public void setMinRealWorldDistance(float distance) {
        mMinRealWorldDistance = distance;
    }

    public void setOnClickBeyondarObjectListener(OnClickBeyondarObjectListener listener) {
        mClickListener = listener;
    }
}
