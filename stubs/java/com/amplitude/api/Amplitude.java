// Stand-in for the Amplitude SDK (com.amplitude.api), which keeps its data in SQLite: the default client.
package com.amplitude.api;

public class Amplitude {

    private static AmplitudeClient instance;

    public static synchronized AmplitudeClient getInstance() {
        if (instance == null) {
            instance = new AmplitudeClient();
        }
        return instance;
    }
}
