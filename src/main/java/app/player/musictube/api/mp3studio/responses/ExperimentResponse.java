/*
 * Gson sets isActive from the JSON key of the same name.
 */
package app.player.musictube.api.mp3studio.responses;

public class ExperimentResponse {
    public boolean isActive;

    public ExperimentResponse(boolean isActive) {
        this.isActive = isActive;
    }
}
