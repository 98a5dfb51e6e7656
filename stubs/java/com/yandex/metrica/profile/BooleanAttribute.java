// Stand-in for the AppMetrica SDK (com.yandex.metrica), which keeps its data in SQLite: a boolean profile attribute.
package com.yandex.metrica.profile;

public class BooleanAttribute {
    private final String key;

    BooleanAttribute(String key) {
        this.key = key;
    }

    public UserProfileUpdate withValue(boolean value) {
        return new UserProfileUpdate(key, value);
    }
}
