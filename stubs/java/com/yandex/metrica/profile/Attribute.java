// Stand-in for the AppMetrica SDK (com.yandex.metrica), which keeps its data in SQLite: profile attributes.
package com.yandex.metrica.profile;

public class Attribute {

    public static BooleanAttribute customBoolean(String key) {
        return new BooleanAttribute(key);
    }
}
