// Stand-in for BeyondAR's BeyondarObject (no registry serves BeyondAR): an object of the AR world
// with an id, a name and an image URI; with nothing rendered, an image resource goes unused.
package com.beyondar.android.world;

public class BeyondarObject {
    private final long mId;
    private String mName;
    private String mImageUri;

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

    public void setImageResource(int resource) {
    }
}
