// Starts the stand-in servers once per JVM and points the app's settings (system properties
// app.youtube.url and app.backend.url) at them.
package standin;

public final class StandIns {
    private static YouTubeStandIn youTube;
    private static BackendStandIn backend;

    private StandIns() {
    }

    public static synchronized YouTubeStandIn youTube() {
        start();
        return youTube;
    }

    public static synchronized BackendStandIn backend() {
        start();
        return backend;
    }

    public static synchronized void start() {
        if (youTube != null) {
            return;
        }
        try {
            youTube = new YouTubeStandIn();
            backend = new BackendStandIn(youTube);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("app.youtube.url", youTube.url());
        System.setProperty("app.backend.url", backend.url());
    }
}
