// Stand-in for Realm (io.realm.RealmSchema): the stored classes by name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /** The schema of a stored class, or null when there is none. */
    public RealmObjectSchema get(String className) {
        // Always null here, since no class is ever added to the map; Realm gives the schema of
        // each stored class.
        return classes.get(className);
    }
}
