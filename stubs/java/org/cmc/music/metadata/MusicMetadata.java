// Stand-in for the MyID3 library (org.cmc.music), which is not served: the editable tag values.
package org.cmc.music.metadata;

import java.util.Vector;

public class MusicMetadata {
    private Vector<ImageData> pictureList = new Vector<>();

    public Vector<ImageData> getPictureList() {
        return pictureList;
    }

    public void setPictureList(Vector<ImageData> pictureList) {
        this.pictureList = pictureList;
    }
}
