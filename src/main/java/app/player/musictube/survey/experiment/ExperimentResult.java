/*
 * Holds one flag telling whether an experiment's feature is enabled.
 */
package app.player.musictube.survey.experiment;

public class ExperimentResult<T> {
    public boolean enabled;
}
