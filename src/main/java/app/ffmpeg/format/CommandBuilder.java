/*
 * Assembles the ffmpeg argument array in this order: binary, overwrite flag, input, the caller's
 * extra arguments, an optional trim, the codec choice and container options, and the output path
 * last. The codec and container choices depend only on the two paths' extensions. For example,
 * with ffmpegPath bin, paths a.mkv and b.mp3, start 10 and end 40, the result is: bin -y -i a.mkv
 * -ss 10 -t 30 -vn -c:a libshine -b 320k b.mp3.
 */
package app.ffmpeg.format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("WeakerAccess")
class CommandBuilder {

    private static String extensionOf(String filepath) {
        // Returns the text after the last dot. A path with no dot comes back whole, because
        // lastIndexOf returns -1 and the substring starts at 0.
        return filepath.substring(filepath.lastIndexOf(".") + 1);
    }

    private static boolean isMkvToAvi(String inPath, String outPath) {
        MediaFormat inFormat = MediaFormat.getValueIgnoreCase(extensionOf(inPath));
        MediaFormat outFormat = MediaFormat.getValueIgnoreCase(extensionOf(outPath));
        return inFormat != null
                && inFormat == MediaFormat.MKV
                && outFormat != null
                && outFormat == MediaFormat.AVI;
    }

    private static boolean isM4a(String outPath) {
        return MediaFormat.getValueIgnoreCase(extensionOf(outPath)) == MediaFormat.M4A;
    }

    private static boolean isAudioFormat(String path) {
        MediaFormat format = MediaFormat.getValueIgnoreCase(extensionOf(path));
        return format != null && format.isAudioType();
    }

    private static boolean hasSameExtension(String inPath, String outPath) {
        String inExt = extensionOf(inPath);
        String outExt = extensionOf(outPath);
        // This check is case-sensitive, unlike the MediaFormat lookup, so a.MP3 to b.mp3 counts as
        // a change of extension.
        return inExt.equals(outExt);
    }

    private static void addAudioOptions(List<String> cmd) {
        cmd.add("-vn");
        cmd.add("-c:a");
        cmd.add("libshine");
        cmd.add("-b");
        cmd.add("320k");
    }

    static String[] buildCommand(
            String ffmpegPath,
            String inputPath,
            String outputPath,
            int startSec,
            int endSec,
            String[] extraCmds) {

        List<String> cmd = new ArrayList<>();

        cmd.add(ffmpegPath);
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(inputPath);

        if (extraCmds != null && extraCmds.length != 0) {
            Collections.addAll(cmd, extraCmds);
        }

        // An end at or before the start collapses to the start, so no -ss/-t is added; start 30
        // with end 10 gives no trim.
        endSec = endSec <= startSec ? startSec : endSec;

        if (endSec != 0 && endSec > startSec) {
            cmd.add("-ss");
            cmd.add(String.valueOf(startSec));
            cmd.add("-t");
            cmd.add(String.valueOf(endSec - startSec));
        }

        boolean isSameFormat = hasSameExtension(inputPath, outputPath);
        // Re-encodes with libshine at 320k only when the extension changes to an audio format;
        // otherwise (an unknown extension too) streams are copied.
        boolean isConvertToAudio = !isSameFormat && isAudioFormat(outputPath);
        if (isConvertToAudio) {
            addAudioOptions(cmd);
        } else {
            cmd.add("-c");
            cmd.add("copy");
        }

        if (isMkvToAvi(inputPath, outputPath)) {
            cmd.add("-bsf:v");
            cmd.add("h264_mp4toannexb");
        }

        // An m4a output is written with the mp4 muxer.
        if (isM4a(outputPath)) {
            cmd.add("-f");
            cmd.add("mp4");
        }

        cmd.add(outputPath);
        String[] command = new String[cmd.size()];
        cmd.toArray(command);
        return command;
    }
}
