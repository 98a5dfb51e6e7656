// Stand-in for the MyID3 library (org.cmc.music), which is not served: the tags read from a file.
package org.cmc.music.metadata;

public class MusicMetadataSet {
    private final MusicMetadata simplified;

    public MusicMetadataSet(MusicMetadata simplified) {
        this.simplified = simplified;
    }

    public MusicMetadata getSimplified() {
        return simplified;
    }
}
