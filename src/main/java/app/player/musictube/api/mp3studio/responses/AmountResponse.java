/*
 * Amount returned by the backend's deduction and USD endpoints.
 */
package app.player.musictube.api.mp3studio.responses;

public class AmountResponse {
    public double amount;

    public AmountResponse(double amount) {
        this.amount = amount;
    }
}
