/*
 * File helpers for the ffmpeg binary and its outputs: a lowercase-hex SHA-1 of a file, copying an
 * asset into the app's files directory as an executable, moving a file even across volumes, and
 * reserving a unique file name. getBinaryPath and copyAssetToFiles both resolve against
 * getFilesDirectory, so an asset copied with the target ffmpeg lands at the binary path.
 */
package app.ffmpeg.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Locale;

public class FileUtils {

    static String computeSha1(InputStream inputStream) {
        // Reads in 4096-byte chunks and writes each of the 20 digest bytes as two hex digits,
        // giving 40 lowercase characters, the form CpuArch.fromString compares. Returns null on a
        // read error or a missing algorithm, and passes the stream to IoUtils.closeInputStream
        // either way.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] bytes = new byte[4096];
            int byteCount;

            while ((byteCount = inputStream.read(bytes)) != -1)
                digest.update(bytes, 0, byteCount);

            Formatter formatter = new Formatter();
            for (byte b : digest.digest()) {
                formatter.format("%02x", b);
            }

            return formatter.toString();

        } catch (NoSuchAlgorithmException e) {
            Logger.logException(e);
            return null;

        } catch (IOException e) {
            Logger.logException(e);
            return null;

        } finally {
            IoUtils.closeInputStream(inputStream);
        }
    }

    /**
     * Returns null when the file can't be opened or hashed.
     */
    public static String sha1OfFile(String filename) {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(filename));
            return computeSha1(is);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        } finally {
            IoUtils.closeInputStream(is);
        }
    }

    /****
     * Copies a file associated with the app from it's assets folder into it's files folder.
     *
     * @param context the application's context.
     */
    public static boolean copyAssetToFiles(final Context context, final String source, final String target) {

        // Writes into the app's files directory and overwrites any existing target, which is then
        // made executable. Returns false on an IO error; both streams are closed either way.
        File dir = getFilesDirectory(context);
        InputStream is = null;
        FileOutputStream os = null;

        try {
            is = context.getAssets().open(source);
            os = new FileOutputStream(new File(dir, target));

            int read;
            byte[] buffer = new byte[4096];
            while (-1 != (read = is.read(buffer))) {
                os.write(buffer, 0, read);
            }
            // The file is marked executable so that Runtime.exec can run it as a binary.
            new File(dir, target).setExecutable(true);
            return true;
        } catch (final IOException e) {
            Logger.logError("issue in coping binary from assets to data. ", e);
            return false;
        } finally {
            IoUtils.closeOutputStream(os);
            IoUtils.closeInputStream(is);
        }

    }

    /**
     * renameTo can't move a file to another storage volume; there the file is copied and the
     * source deleted. Returns false when the file could not be moved.
     */
    public static boolean moveFile(File source, File target) {
        // When renameTo fails, the bytes are copied and the source is deleted. True is returned
        // once the copy finishes, whatever the delete does.
        if (source.renameTo(target)) return true;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(target);
            int read;
            byte[] buffer = new byte[4096];
            while (-1 != (read = is.read(buffer))) {
                os.write(buffer, 0, read);
            }
        } catch (final IOException e) {
            Logger.logError("issue in moving " + source + " to " + target, e);
            return false;
        } finally {
            IoUtils.closeOutputStream(os);
            IoUtils.closeInputStream(is);
        }
        source.delete();
        return true;
    }

    private static String indexSuffix(int i) {
        // 0 gives no suffix and 2 gives (2); Locale.US keeps the digits ASCII.
        if (i == 0) {
            return "";
        } else {
            return String.format(Locale.US, "(%d)", i);
        }
    }

    public static String getBinaryPath(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }

    /**
     * Tries name.ext, then name(1).ext, name(2).ext and so on until one is free, and creates it
     * empty to reserve it; with song.mp3 and song(1).mp3 present it returns song(2).mp3. It is
     * synchronized so callers in this process can't pick the same name at once. A failed create is
     * ignored and the path is still returned.
     */
    public static synchronized String uniqueFilePath(String dir, String ext, String fileName, int i) {
        String indexedName = fileName + indexSuffix(i) + "." + ext;
        String filePath = dir + File.separator + indexedName;
        File f = new File(filePath);
        if (f.exists()) {
            return uniqueFilePath(dir, ext, fileName, i + 1);
        } else {
            try {
                f.createNewFile();
            } catch (IOException ignored) {
            }
            return filePath;
        }
    }

    static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}
