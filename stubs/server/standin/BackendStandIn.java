// Stand-in for the app's own backend (update info, country, feeds, genres, experiments, amounts,
// ads config and the licence server), which can't be reached here. Answers are computed from the
// request and the YouTube stand-in's catalogue; the licence endpoints always refuse.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class BackendStandIn {
    /** Build date of the newest release; a build older than it is told to update. */
    public volatile long latestRelease = 0;
    /** The survey experiment's state. */
    public volatile boolean experimentActive = false;

    private final HttpServer server;
    private final YouTubeStandIn youTube;

    public BackendStandIn(YouTubeStandIn youTube) throws IOException {
        this.youTube = youTube;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/api/", "");
            Map<String, String> q = YouTubeStandIn.query(ex.getRequestURI().getRawQuery());
            ex.getRequestBody().readAllBytes();
            Object answer;
            switch (path) {
                case "update":
                    boolean newer = Long.parseLong(q.get("buildDate")) < latestRelease;
                    answer = new JSONObject().put("newerVersion", newer).put("critical", false)
                            .put("downloadLink", newer ? url() + "download" : "").put("info", newer ? "A new version is out." : "");
                    break;
                case "country":
                    answer = new JSONObject().put("code", "US");
                    break;
                case "genres":
                    answer = genres();
                    break;
                case "feeds":
                    answer = feed("Popular".equals(q.get("type")) ? "" : "Lofi");
                    break;
                case "feeds/genre":
                    answer = feed(q.getOrDefault("channelId", ""));
                    break;
                case "amount/deduction":
                    answer = new JSONObject().put("amount", Math.round(Double.parseDouble(q.get("amount")) * 70) / 100.0);
                    break;
                case "amount/usd":
                    answer = new JSONObject().put("amount", Double.parseDouble(q.get("amount")));
                    break;
                case "license/activate":
                case "license/status":
                    answer = new JSONObject().put("isActive", false);
                    break;
                case "ads/config":
                    answer = new JSONObject().put("banner", new JSONArray()).put("interstitial", new JSONArray());
                    break;
                default:
                    if (path.startsWith("experiments/")) {
                        answer = new JSONObject().put("isActive", experimentActive);
                        break;
                    }
                    YouTubeStandIn.send(ex, 404, "text/plain", "not found");
                    return;
            }
            YouTubeStandIn.send(ex, 200, "application/json", answer.toString());
        } catch (Exception e) {
            YouTubeStandIn.send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** One genre per first word of the catalogue's titles. */
    JSONArray genres() throws JSONException {
        JSONArray genres = new JSONArray();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (String[] v : YouTubeStandIn.VIDEOS) {
            String genre = v[1].split(" ")[0];
            if (seen.add(genre)) {
                String thumb = youTube.url() + "/vi/" + v[0] + "/mqdefault.jpg";
                genres.put(new JSONObject().put("title", genre)
                        .put("thumbnails", new JSONObject().put("medium", thumb).put("high", thumb)));
            }
        }
        return genres;
    }

    /** The catalogue videos whose title starts with the genre (all of them for ""). */
    JSONObject feed(String genre) throws JSONException {
        JSONArray items = new JSONArray();
        for (String[] v : YouTubeStandIn.VIDEOS) {
            if (v[1].startsWith(genre)) {
                items.put(new JSONObject().put("videoId", v[0]).put("title", v[1])
                        .put("thumbnail", youTube.url() + "/vi/" + v[0] + "/mqdefault.jpg").put("duration", Integer.parseInt(v[2])));
            }
        }
        return new JSONObject().put("items", items);
    }
}
