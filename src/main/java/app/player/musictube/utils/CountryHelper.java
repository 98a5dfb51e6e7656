/*
 * Keeps a process-wide country code that starts empty and is filled asynchronously from the
 * repository's country lookup. The stored localization is used when the answer carries no code.
 * Callers that need a usable value read getCountryOrDefault, which limits the code to a fixed
 * list.
 */
package app.player.musictube.utils;

import app.player.musictube.api.mp3studio.Mp3StudioRepository;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.prefs.AppSettings;

import java.util.Arrays;
import java.util.List;

public class CountryHelper {
    private static final List<String> supportedCountries = Arrays.asList("US", "BR",
            "FR", "MX", "IT", "AR", "TR", "ES", "PH", "GB", "PE", "CA", "CO", "RO", "DE",
            "HU", "NL", "CL", "PL", "GR", "IN", "BE", "PT", "AU", "MA");
    private static String countryCode = "";

    public static String getCountryOrDefault() {
        // Both the empty code before the first refresh completes and an unlisted code such as "JP"
        // yield "US".
        return supportedCountries.contains(countryCode) ? countryCode : "US";
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static void refreshCountryCode() {
        // the stored localization is the fallback when the response carries no code
        final AppSettings preferenceStore = ServiceLocator.getPreferenceStore();
        // Read once before the request, so a change to the setting made while the request is
        // pending is not seen by the callback.
        final String controlCountry = preferenceStore.getLocalization();
        Mp3StudioRepository.getInstance().getCountryCode()
                .subscribe(countryResponse -> {
                    if (countryResponse != null && countryResponse.code != null
                            && !countryResponse.code.isEmpty()) {
                        preferenceStore.setLocalization(countryResponse.code);
                        countryCode = countryResponse.code;
                    } else {
                        countryCode = controlCountry;
                    }
                }, Throwable::printStackTrace);
    }
}
