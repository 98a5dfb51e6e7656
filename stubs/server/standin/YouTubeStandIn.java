// Stand-in for the YouTube hosts the app talks to (pages, InnerTube API, suggestions, thumbnails,
// player script and media), which can't be reached here. Every answer is computed from the request
// and the small catalogue below; media is made with Debian's ffmpeg.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class YouTubeStandIn {
    static final String API_KEY = "standInKey";
    /**
     * Four items per page, far fewer than YouTube serves, so that the small catalogue still spans
     * several pages: the six-video lofi playlist gives a page of 4, then a page of 2.
     */
    static final int PAGE_SIZE = 4;

    /** id, title, length in seconds. */
    static final String[][] VIDEOS = {
            {"lofiStudy01", "Lofi Beats to Study", "8"},
            {"lofiStudy02", "Lofi Rain Evening", "7"},
            {"lofiStudy03", "Lofi Coffee Morning", "6"},
            {"lofiStudy04", "Lofi Night Drive", "9"},
            {"lofiStudy05", "Lofi Sunday Chill", "5"},
            {"lofiStudy06", "Lofi Library Hours", "6"},
            {"pianoCalm01", "Calm Piano Melody", "7"},
            {"pianoCalm02", "Piano for Sleep", "8"},
            {"guitarSolo1", "Acoustic Guitar Solo", "6"},
            {"jazzCafe001", "Jazz Cafe Piano", "9"},
            {"blockedVid1", "Blocked Stream Demo", "5"},
    };
    /** Playlist id, then its video ids. */
    static final String[][] PLAYLISTS = {
            {"PLstandInLofi01", "lofiStudy01", "lofiStudy02", "lofiStudy03", "lofiStudy04", "lofiStudy05", "lofiStudy06"},
            {"PLstandInPiano1", "pianoCalm01", "pianoCalm02", "jazzCafe001"},
    };

    final HttpServer server;
    private final File mediaDir;
    /** Media requests refused since the start, for tests. */
    public volatile int refused;

    public YouTubeStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mediaDir = Files.createTempDirectory("standin-media").toFile();
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/results")) {
                send(ex, 200, "text/html", page(searchPage(params.getOrDefault("search_query", "")), null));
            } else if (path.equals("/youtubei/v1/search")) {
                send(ex, 200, "application/json", searchContinuation(new JSONObject(body)).toString());
            } else if (path.equals("/playlist")) {
                send(ex, 200, "text/html", playlistPage(params.get("list")));
            } else if (path.equals("/youtubei/v1/browse")) {
                send(ex, 200, "application/json", browseContinuation(new JSONObject(body)).toString());
            } else if (path.equals("/watch")) {
                String id = params.get("v");
                send(ex, 200, "text/html", page(watchData(id), playerResponse(id, false)));
            } else if (path.equals("/get_video_info")) {
                send(ex, 200, "text/plain", videoInfo(params.get("video_id")));
            } else if (path.equals("/youtubei/v1/player")) {
                String id = new JSONObject(body).optString("videoId");
                send(ex, 200, "application/json", playerResponse(id, true).toString());
            } else if (path.equals("/s/player/base.js")) {
                send(ex, 200, "text/javascript", PLAYER_SCRIPT);
            } else if (path.equals("/videoplayback")) {
                media(ex, params);
            } else if (path.equals("/complete/search")) {
                send(ex, 200, "application/json", suggestions(params.getOrDefault("q", "")).toString());
            } else if (path.startsWith("/vi/")) {
                sendBytes(ex, 200, "image/png", thumbnail(path.split("/")[2]));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            // Any failure, such as a malformed JSON body or an unknown playlist in a continuation,
            // becomes a 500 whose body is the exception text.
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- catalogue ----

    static String[] video(String id) {
        for (String[] video : VIDEOS) {
            if (video[0].equals(id)) return video;
        }
        return null;
    }

    /**
     * Unlike YouTube's ranked search, a video matches only when its title contains every query
     * word, and results keep catalogue order; a blank query finds nothing.
     */
    static List<String[]> search(String query) {
        List<String[]> found = new ArrayList<>();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (String[] video : VIDEOS) {
            boolean all = !query.trim().isEmpty();
            for (String word : words) all &= video[1].toLowerCase(Locale.ROOT).contains(word);
            if (all) found.add(video);
        }
        return found;
    }

    static String lengthText(String seconds) {
        int s = Integer.parseInt(seconds);
        return (s / 60) + ":" + String.format(Locale.ROOT, "%02d", s % 60);
    }

    JSONObject renderer(String key, String[] video) throws JSONException {
        return new JSONObject().put(key, new JSONObject()
                .put("videoId", video[0])
                .put("title", new JSONObject().put("runs", new JSONArray().put(new JSONObject().put("text", video[1]))))
                .put("thumbnail", new JSONObject().put("thumbnails", new JSONArray()
                        .put(new JSONObject().put("url", url() + "/vi/" + video[0] + "/mqdefault.jpg"))))
                .put("lengthText", new JSONObject().put("simpleText", lengthText(video[2]))));
    }

    static JSONObject continuationItem(String apiUrl, String token) throws JSONException {
        return new JSONObject().put("continuationItemRenderer", new JSONObject().put("continuationEndpoint", new JSONObject()
                .put("commandMetadata", new JSONObject().put("webCommandMetadata", new JSONObject().put("apiUrl", apiUrl)))
                .put("continuationCommand", new JSONObject().put("token", token))));
    }

    // ---- search ----

    /** The items of one search page from offset, with a continuation when more follow. */
    JSONArray searchItems(String query, int offset) throws JSONException {
        List<String[]> found = search(query);
        JSONArray contents = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + PAGE_SIZE); i++) {
            contents.put(renderer("videoRenderer", found.get(i)));
        }
        JSONArray sections = new JSONArray().put(new JSONObject().put("itemSectionRenderer", new JSONObject().put("contents", contents)));
        if (offset + PAGE_SIZE < found.size()) {
            // The token is plain text offset:query, such as 4:lofi, where YouTube's tokens are
            // opaque; searchContinuation splits it at the first colon, so the query may contain
            // colons.
            sections.put(continuationItem("/youtubei/v1/search", (offset + PAGE_SIZE) + ":" + query));
        }
        return sections;
    }

    JSONObject searchPage(String query) throws JSONException {
        return new JSONObject().put("contents", new JSONObject().put("twoColumnSearchResultsRenderer", new JSONObject()
                .put("primaryContents", new JSONObject().put("sectionListRenderer", new JSONObject()
                        .put("contents", searchItems(query, 0))))));
    }

    JSONObject searchContinuation(JSONObject request) throws JSONException {
        String token = request.getString("continuation");
        int colon = token.indexOf(':');
        JSONArray items = searchItems(token.substring(colon + 1), Integer.parseInt(token.substring(0, colon)));
        return new JSONObject().put("onResponseReceivedCommands", new JSONArray().put(new JSONObject()
                .put("appendContinuationItemsAction", new JSONObject().put("continuationItems", items))));
    }

    // ---- playlists ----

    static String[] playlist(String id) {
        for (String[] playlist : PLAYLISTS) {
            if (playlist[0].equals(id)) return playlist;
        }
        return null;
    }

    /** The entries of a playlist from offset, with a continuation marker when more follow. */
    JSONArray playlistItems(String[] playlist, int offset) throws JSONException {
        JSONArray items = new JSONArray();
        int end = Math.min(playlist.length - 1, offset + PAGE_SIZE);
        for (int i = offset; i < end; i++) {
            items.put(renderer("playlistVideoRenderer", video(playlist[i + 1])));
        }
        if (end < playlist.length - 1) {
            // The token is listId:end, such as PLstandInLofi01:4; browseContinuation splits on
            // every colon.
            items.put(continuationItem("/youtubei/v1/browse", playlist[0] + ":" + end));
        }
        return items;
    }

    String playlistPage(String id) throws JSONException {
        String[] playlist = playlist(id);
        JSONObject data = new JSONObject();
        if (playlist != null) {
            JSONObject list = new JSONObject().put("playlistVideoListRenderer", new JSONObject().put("contents", playlistItems(playlist, 0)));
            data.put("contents", new JSONObject().put("twoColumnBrowseResultsRenderer", new JSONObject().put("tabs", new JSONArray()
                    .put(new JSONObject().put("tabRenderer", new JSONObject().put("content", new JSONObject()
                            .put("sectionListRenderer", new JSONObject().put("contents", new JSONArray()
                                    .put(new JSONObject().put("itemSectionRenderer", new JSONObject()
                                            .put("contents", new JSONArray().put(list))))))))))));
        }
        return page(data, null);
    }

    JSONObject browseContinuation(JSONObject request) throws JSONException {
        String[] token = request.getString("continuation").split(":");
        JSONArray items = playlistItems(playlist(token[0]), Integer.parseInt(token[1]));
        return new JSONObject().put("onResponseReceivedActions", new JSONArray().put(new JSONObject()
                .put("appendContinuationItemsAction", new JSONObject().put("continuationItems", items))));
    }

    // ---- watch page, video info, player ----

    /** Related videos: the others that share the first word of the title come first. */
    JSONObject watchData(String id) throws JSONException {
        String[] video = video(id);
        JSONArray results = new JSONArray();
        if (video != null) {
            String topic = video[1].split(" ")[0];
            for (int pass = 0; pass < 2; pass++) {
                for (String[] other : VIDEOS) {
                    // Related videos come only from the catalogue: first those whose title starts
                    // with the same first word, then all the rest, never the video itself; for
                    // Lofi Rain Evening the five other Lofi videos come before the piano ones.
                    if (!other[0].equals(id) && other[1].startsWith(topic) == (pass == 0)) {
                        results.put(renderer("compactVideoRenderer", other));
                    }
                }
            }
        }
        return new JSONObject().put("contents", new JSONObject().put("twoColumnWatchNextResults", new JSONObject()
                .put("secondaryResults", new JSONObject().put("secondaryResults", new JSONObject().put("results", results)))));
    }

    JSONObject playerResponse(String id, boolean streams) throws JSONException {
        String[] video = video(id);
        if (video == null) {
            return new JSONObject().put("playabilityStatus", new JSONObject().put("status", "ERROR").put("reason", "Video unavailable"));
        }
        JSONObject response = new JSONObject()
                .put("playabilityStatus", new JSONObject().put("status", "OK"))
                .put("videoDetails", new JSONObject().put("videoId", id).put("title", video[1]).put("lengthSeconds", video[2]));
        if (streams) {
            String n = "n" + id;
            // The n value in each URL is "n" plus the id, left untransformed; media only accepts
            // it after the app runs it through the player script's transform.
            response.put("streamingData", new JSONObject()
                    .put("formats", new JSONArray().put(new JSONObject().put("itag", 18)
                            .put("mimeType", "video/mp4; codecs=\"mp4v.20.3, mp4a.40.2\"")
                            .put("url", url() + "/videoplayback?id=" + id + "&itag=18&n=" + n)))
                    .put("adaptiveFormats", new JSONArray().put(new JSONObject().put("itag", 140)
                            .put("mimeType", "audio/mp4; codecs=\"mp4a.40.2\"")
                            .put("url", url() + "/videoplayback?id=" + id + "&itag=140&n=" + n))));
        }
        return response;
    }

    String videoInfo(String id) throws JSONException {
        String[] video = video(id);
        if (video == null) {
            return "status=fail&reason=" + enc("Video unavailable");
        }
        return "status=ok&title=" + enc(video[1]) + "&length_seconds=" + video[2]
                + "&player_response=" + enc(playerResponse(id, false).toString());
    }

    /** An HTML page carrying the blocks the app reads. */
    static String page(JSONObject initialData, JSONObject playerResponse) throws JSONException {
        JSONObject context = new JSONObject().put("client", new JSONObject()
                .put("clientName", "WEB").put("clientVersion", "2.20230101.00.00").put("hl", "en"));
        // Only the ytcfg keys and data blocks the app reads; YouTube's pages carry far more.
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><script>ytcfg.set({")
                .append("\"INNERTUBE_API_KEY\":\"").append(API_KEY).append("\",")
                .append("\"INNERTUBE_CONTEXT\":").append(context).append(',')
                .append("\"innertubeContextClientVersion\":\"2.20230101.00.00\",")
                .append("\"PLAYER_JS_URL\":\"/s/player/base.js\"});</script>");
        if (playerResponse != null) {
            sb.append("<script>var ytInitialPlayerResponse = ").append(playerResponse).append(";</script>");
        }
        return sb.append("<script>var ytInitialData = ").append(initialData).append(";</script></head><body></body></html>").toString();
    }

    // ---- player script and media ----

    /** The player's n transform: the value reversed, then "_ok". The script below does the same. */
    static String transformN(String n) {
        return new StringBuilder(n).reverse() + "_ok";
    }

    static final String PLAYER_SCRIPT = "var Xq=function(a){var b=a.split(\"\");b.reverse();return b.join(\"\")+\"_ok\"};\n"
            + "var Wq=[Xq];\n"
            + "var Yq=function(a){var b;(b=a.get(\"n\"))&&(b=Wq[0](b),a.set(\"n\",b));return a};\n";

    private void media(HttpExchange ex, Map<String, String> params) throws IOException, InterruptedException {
        String id = params.get("id");
        String[] video = video(id);
        // blockedVid1 is always refused, as is any request whose n is not transformN of "n" plus
        // the id; each refusal counts in refused.
        if (video == null || "blockedVid1".equals(id) || !transformN("n" + id).equals(params.get("n"))) {
            refused++;
            send(ex, 403, "text/plain", "forbidden");
            return;
        }
        boolean withVideo = "18".equals(params.get("itag"));
        File file = new File(mediaDir, id + (withVideo ? ".mp4" : ".m4a"));
        synchronized (this) {
            // A 440 Hz tone, with a plain blue 160x120 picture for itag 18, lasting the video's
            // length, stands in for real footage; each file is made once and reused, and the lock
            // keeps two requests from running ffmpeg on the same file.
            if (!file.exists()) {
                List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error",
                        "-f", "lavfi", "-i", "sine=frequency=440:duration=" + video[2]));
                if (withVideo) {
                    cmd.addAll(List.of("-f", "lavfi", "-i", "color=c=blue:s=160x120:d=" + video[2], "-c:v", "mpeg4"));
                }
                cmd.addAll(List.of("-c:a", "aac", "-shortest", "-f", "mp4", file.getPath()));
                new ProcessBuilder(cmd).inheritIO().start().waitFor();
            }
        }
        sendBytes(ex, 200, withVideo ? "video/mp4" : "audio/mp4", Files.readAllBytes(file.toPath()));
    }

    /**
     * Always a one-colour 32x18 PNG with its colour derived from the id, even for the
     * mqdefault.jpg URLs, which YouTube answers with a JPEG picture.
     */
    static byte[] thumbnail(String id) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x3F51B5 ^ (id.hashCode() & 0x7F7F7F)));
        graphics.fillRect(0, 0, 32, 18);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Suggest answer: [query, [[text, 0], ...]] with the titles that start with the query. */
    static JSONArray suggestions(String query) throws JSONException {
        JSONArray entries = new JSONArray();
        for (String[] video : VIDEOS) {
            if (!query.isEmpty() && video[1].toLowerCase(Locale.ROOT).startsWith(query.toLowerCase(Locale.ROOT))) {
                entries.put(new JSONArray().put(video[1].toLowerCase(Locale.ROOT)).put(0));
            }
        }
        return new JSONArray().put(query).put(entries);
    }

    // ---- plumbing ----

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
