// Stand-in for the Amplitude SDK (com.amplitude.api), which keeps its data in SQLite: user property operations.
package com.amplitude.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Identify {

    /** Operation name ("$add", "$set") to the properties it applies to. */
    final JSONObject userProperties = new JSONObject();

    /**
     * The SDK ignores a second operation on a property already used in this Identify, but this
     * stub records it again under each operation.
     */
    private Identify put(String operation, String property, Object value) {
        try {
            JSONObject properties = userProperties.optJSONObject(operation);
            if (properties == null) {
                properties = new JSONObject();
                userProperties.put(operation, properties);
            }
            properties.put(property, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public Identify add(String property, int value) {
        return put("$add", property, value);
    }

    public Identify set(String property, String value) {
        return put("$set", property, value);
    }
}
