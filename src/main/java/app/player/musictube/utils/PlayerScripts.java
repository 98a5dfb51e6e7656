/*
 * Builds javascript: URL strings that call player functions by name. Numbers and booleans are
 * spliced in directly, while string arguments pass through jsString to become a quoted JavaScript
 * literal.
 */
package app.player.musictube.utils;

import java.util.Locale;

public class PlayerScripts {

    public static String loadVideoCommand(String videoId) {
        return "javascript: loadVideoById(" + jsString(videoId) + ",0)";
    }

    public static String playLiveStreamCommand(String url) {
        return "javascript: playLiveStream(" + jsString(url) + ")";
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '/' || c == ':'
                    || c == '?' || c == '=' || c == '&') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        sb.append('"');
        return sb.toString();
    }

    public static String seekToCommand(int seconds) {
        return "javascript: seekTo(" + seconds + ",true)";
    }

    public static String setQualityCommand(boolean highQuality, boolean reload) {
        return "javascript: setQuality(" + highQuality + "," + reload + ")";
    }

    public static String setScreenSizeCommand(int width, int height) {
        return "javascript: setScreenSize(" + width + "," + height + ")";
    }

    public static String pauseVideoCommand() {
        return "javascript: pauseVideo()";
    }

    public static String playVideoCommand() {
        return "javascript: playVideo()";
    }

    public static String stopVideoCommand() {
        return "javascript: stopVideo()";
    }
}
