// Stand-in for the MyID3 library (org.cmc.music), which is not served: reads and writes ID3v2 tags through mp3agic.
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;
import java.io.IOException;

public class MyID3 {

    /** Reads the file's pictures; a file mp3agic cannot parse gives an IOException. */
    public MusicMetadataSet read(File file) throws IOException {
        // Only the album picture is read, always with an empty description and type 3; MyID3 also
        // reads the other tag fields.
        MusicMetadata metadata = new MusicMetadata();
        try {
            Mp3File mp3 = new Mp3File(file);
            if (mp3.hasId3v2Tag() && mp3.getId3v2Tag().getAlbumImage() != null) {
                ID3v2 tag = mp3.getId3v2Tag();
                metadata.getPictureList().add(new ImageData(tag.getAlbumImage(), tag.getAlbumImageMimeType(), "", 3));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return new MusicMetadataSet(metadata);
    }

    /**
     * Writes the first picture of values into the file's ID3v2 tag. mp3agic saves to another file,
     * so it saves beside the file and then replaces it.
     */
    public void update(File file, MusicMetadataSet set, MusicMetadata values) throws IOException, ID3WriteException {
        // The set argument is ignored and only the first picture of values is written, leaving the
        // file's other tag fields as they are, unlike MyID3, which writes the other values as
        // well.
        File saved = new File(file.getPath() + ".id3");
        try {
            Mp3File mp3 = new Mp3File(file);
            ID3v2 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
            if (values.getPictureList().isEmpty()) {
                tag.clearAlbumImage();
            } else {
                ImageData image = values.getPictureList().get(0);
                // mp3agic drops a picture without a MIME type, so an empty one is taken from the bytes.
                String mimeType = !image.mimeType.isEmpty() ? image.mimeType
                        : image.imageData.length > 3 && image.imageData[1] == 'P' && image.imageData[2] == 'N' ? "image/png" : "image/jpeg";
                tag.setAlbumImage(image.imageData, mimeType, (byte) image.pictureType, image.description);
            }
            mp3.setId3v2Tag(tag);
            mp3.save(saved.getPath());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ID3WriteException("Cannot write the tag of " + file, e);
        }
        if (!file.delete() || !saved.renameTo(file)) {
            throw new IOException("Cannot replace " + file);
        }
    }
}
