/*
 * Lists eleven kinds of policy violation, covering request frequency, clicks, banners, redirects
 * and auto-play.
 */
package app.policy;

public enum ViolationType {
    UBER_FREQUENT_REQUEST,
    AUTO_CLICK,
    BANNER_OFF_SCREEN,
    BANNER_DIMENSION,
    BANNER_OVERLAP,
    AUTO_REDIRECT,
    AUTO_OPEN,
    AUTO_DOWNLOAD,
    AUTO_EXPAND,
    POP_UP,
    AUTO_PLAY
}
