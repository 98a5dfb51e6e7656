// Stand-in for the AppMetrica SDK (com.yandex.metrica), which keeps its data in SQLite: a user profile.
package com.yandex.metrica.profile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects each update's key and value in the order applied; a repeated key keeps its last value.
 */
public class UserProfile {
    private final Map<String, Object> attributes;

    private UserProfile(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return attributes.toString();
    }

    public static class Builder {
        private final Map<String, Object> attributes = new LinkedHashMap<>();

        public Builder apply(UserProfileUpdate update) {
            attributes.put(update.key, update.value);
            return this;
        }

        public UserProfile build() {
            return new UserProfile(attributes);
        }
    }
}
