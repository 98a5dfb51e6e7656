/*
 * The device's license state; isActive stays false if the JSON lacks it.
 */
package app.player.musictube.api.mp3studio.responses;

public class LicenseResponse {
    public boolean isActive;
}
