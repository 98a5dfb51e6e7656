/*
 * Country code from the backend; null if the JSON lacks it.
 */
package app.player.musictube.api.mp3studio.responses;

public class CountryResponse {
    public String code;
}
