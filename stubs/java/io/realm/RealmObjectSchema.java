// Stand-in for Realm (io.realm.RealmObjectSchema): the field names of one stored class.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmObjectSchema {
    private final Set<String> fieldNames = new LinkedHashSet<>();

    public Set<String> getFieldNames() {
        return new LinkedHashSet<>(fieldNames);
    }

    /**
     * A name already present is ignored here and the type is unused, unlike Realm, which throws
     * IllegalArgumentException for a field that already exists.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fieldNames.add(fieldName);
        return this;
    }
}
