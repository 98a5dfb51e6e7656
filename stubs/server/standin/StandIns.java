// Starts the stand-in server once per JVM and points the app's setting (the system property
// app.server.url) at it.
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
        System.setProperty("app.server.url", youTube.url());
    }
}
