/*
 * Bindable holder exposing one label string through a getter, with no setter.
 */
package app.player.musictube.conversion;

import androidx.databinding.BaseObservable;

public class ObservableInfo extends BaseObservable {

    private String label;

    public String getLabel() {
        return label;
    }
}
