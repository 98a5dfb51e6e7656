// Stand-in for the AppMetrica SDK (com.yandex.metrica), which keeps its data in SQLite: one profile attribute value.
package com.yandex.metrica.profile;

public class UserProfileUpdate {
    final String key;
    final Object value;

    UserProfileUpdate(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
