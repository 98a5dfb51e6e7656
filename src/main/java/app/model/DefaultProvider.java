/*
 * Implements the empty provider type; its constructor creates a core Provider instance.
 */
package app.model;

import app.core.Provider;

public class DefaultProvider implements DataProvider {

    public DefaultProvider() {
        new Provider();
    }
}
