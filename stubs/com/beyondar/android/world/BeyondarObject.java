// Stand-in for BeyondAR's BeyondarObject (no registry serves BeyondAR): an object of the AR world
// with an id, a name and an image.
package com.beyondar.android.world;

public class BeyondarObject {
    private final long mId;
    private String mName;
    private String mImageUri;
    private int mImageResource;

    public BeyondarObject(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImageUri() {
        return mImageUri;
    }

    public void setImageUri(String uri) {
        mImageUri = uri;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public void setImageResource(int resource) {
        mImageResource = resource;
    }
}
