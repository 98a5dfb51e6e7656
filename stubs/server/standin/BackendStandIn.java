// Stand-in for the app's own backend (update info, country, feeds, genres, experiments, amounts,
// ads config, the licence server and the payment page), which can't be reached here. It answers on
// the YouTube stand-in's server, at the backend's paths. Answers are computed from the request and
// the YouTube stand-in's catalogue; the licence endpoints always refuse and the payment page takes
// no payment.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class BackendStandIn {
    /** Build date of the newest release; a build older than it is told to update. */
    public volatile long latestRelease = 0;
    /** The survey experiment's state. */
    public volatile boolean experimentActive = false;

    private final YouTubeStandIn youTube;

    public BackendStandIn(YouTubeStandIn youTube) {
        this.youTube = youTube;
        for (String path : new String[]{"/update", "/country", "/genres", "/feeds", "/experiments/", "/amount/", "/license/", "/ads/", "/payment/"}) {
            youTube.server.createContext(path, this::handle);
        }
    }

    public String url() {
        return youTube.url() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> params = YouTubeStandIn.query(ex.getRequestURI().getRawQuery());
            ex.getRequestBody().readAllBytes();
            Object answer;
            switch (path) {
                case "update":
                    boolean newer = Long.parseLong(params.get("buildDate")) < latestRelease;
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
                    answer = feed("Popular".equals(params.get("type")) ? "" : "Lofi");
                    break;
                case "feeds/genre":
                    answer = feed(params.getOrDefault("channelId", ""));
                    break;
                case "amount/deduction":
                    answer = new JSONObject().put("amount", Math.round(Double.parseDouble(params.get("amount")) * 70) / 100.0);
                    break;
                case "amount/usd":
                    answer = new JSONObject().put("amount", Double.parseDouble(params.get("amount")));
                    break;
                case "license/activate":
                case "license/status":
                    answer = new JSONObject().put("isActive", false);
                    break;
                case "payment/getPaymentPage":
                    // The page's close_permit holds "canceled" once the user cancels; it never
                    // reports a finished payment.
                    YouTubeStandIn.send(ex, 200, "text/html", "<!DOCTYPE html><html><body><p>Product "
                            + params.get("productCode") + ": payment is not available.</p>"
                            + "<input type=\"hidden\" id=\"close_permit\" value=\"open\">"
                            + "<button onclick=\"document.getElementById('close_permit').value='canceled'\">Cancel</button>"
                            + "</body></html>");
                    return;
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
        for (String[] video : YouTubeStandIn.VIDEOS) {
            String genre = video[1].split(" ")[0];
            if (seen.add(genre)) {
                String thumb = youTube.url() + "/vi/" + video[0] + "/mqdefault.jpg";
                genres.put(new JSONObject().put("title", genre)
                        .put("thumbnails", new JSONObject().put("medium", thumb).put("high", thumb)));
            }
        }
        return genres;
    }

    /** The catalogue videos whose title starts with the genre (all of them for ""). */
    JSONObject feed(String genre) throws JSONException {
        JSONArray items = new JSONArray();
        for (String[] video : YouTubeStandIn.VIDEOS) {
            if (video[1].startsWith(genre)) {
                items.put(new JSONObject().put("videoId", video[0]).put("title", video[1])
                        .put("thumbnail", youTube.url() + "/vi/" + video[0] + "/mqdefault.jpg").put("duration", Integer.parseInt(video[2])));
            }
        }
        return new JSONObject().put("items", items);
    }
}
