// Stand-in for the AppMetrica SDK (com.yandex.metrica), which keeps its data in SQLite: a reporter.
package com.yandex.metrica;

import com.yandex.metrica.profile.UserProfile;

import java.util.Map;

public interface IReporter {
    void setUserProfileID(String profileID);

    void reportError(String message, Throwable error);

    void reportEvent(String eventName);

    void reportEvent(String eventName, Map<String, Object> attributes);

    void reportUserProfile(UserProfile profile);

    void reportRevenue(Revenue revenue);
}
