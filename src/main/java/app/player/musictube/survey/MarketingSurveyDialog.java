/*
 * Decides whether to offer a marketing survey and shows its dialog. loadExperiment fetches one
 * experiment and enables it only when it is active and isEligibleRegion passes, which needs an
 * English locale and a country code of us or ca. show builds a dialog whose two buttons each
 * report the Experiment26488 event with result close or open. The open button also tries to open a
 * web page, and both buttons dismiss the dialog.
 */
package app.player.musictube.survey;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.player.musictube.api.mp3studio.Mp3StudioRepository;
import app.player.musictube.api.mp3studio.responses.ExperimentResponse;
import app.player.musictube.survey.experiment.ExperimentResult;
import app.player.musictube.utils.CountryHelper;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.di.ServiceLocator;

import crab.mp3.converter.R;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MarketingSurveyDialog {
    private final ArrayList<String> supportedCountries = new ArrayList<>(Arrays.asList("us", "ca"));
    private final MetricaService analytics;

    private final Context context;
    private final Mp3StudioRepository experimentApi;

    public MarketingSurveyDialog(Context context, Mp3StudioRepository experimentApi) {
        this.context = context;
        this.experimentApi = experimentApi;
        this.analytics = ServiceLocator.getMetricaService();
    }

    private boolean isEligibleRegion() {
        // A null country code returns false before the locale is read.
        if (CountryHelper.getCountryCode() == null) {
            return false;
        }

        Configuration config = context.getResources().getConfiguration();
        // Only the prefix is checked, so a language such as "en" from any English locale passes.
        String lang = config.locale.getLanguage().toLowerCase();
        boolean isEnglish = lang.startsWith("en");
        String countryId = CountryHelper.getCountryCode().toLowerCase();
        // Both conditions must hold: a French locale in "ca" is rejected, and so is English in a
        // country outside the list.
        return supportedCountries.contains(countryId) && isEnglish;
    }

    private ExperimentResult toResult(ExperimentResponse response) throws Exception {
        ExperimentResult<String> result = new ExperimentResult<>();
        // The response's active flag alone is not enough; the user's region must also pass.
        result.enabled = response.isActive && isEligibleRegion();
        return result;
    }

    private void onCloseClicked(Dialog dialog, View view) {
        analytics.reportEvent("Experiment26488", new HashMap<String, Object>() {
            {
                put("result", "close");
            }
        });
        dialog.dismiss();
    }

    private void onOpenClicked(Dialog dialog, View view) {
        analytics.reportEvent("Experiment26488", new HashMap<String, Object>() {
            {
                put("result", "open");
            }
        });

        try {
            // If no app can handle ACTION_VIEW, startActivity throws, and the catch shows a toast
            // and reports the error.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://calendly.com/example-team/60min"));
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Unable to open web browser, please try again later", Toast.LENGTH_LONG).show();
            analytics.reportError("Unable to open web browser for marketing survey", e);
        }
        // The dialog closes whether or not the page opened.
        dialog.dismiss();
    }

    public Single<ExperimentResult<String>> loadExperiment() {
        // retry(3L) resubscribes up to three times after the first failure, so up to four attempts
        // are made, and doOnError prints each failure. After that, onErrorReturn substitutes an
        // inactive response, so the Single does not fail on fetch errors and the result comes out
        // disabled.
        return experimentApi.getExperimentById("ab_test_26488")
                .doOnError(Throwable::printStackTrace)
                .retry(3L)
                .onErrorReturn(error -> new ExperimentResponse(false))
                .map(response -> toResult(response));
    }

    public void show() {
        Dialog dialog = new Dialog(context, R.style.UpdateDialogStyle);
        // Back presses and outside touches do not close the dialog, so only the two buttons can.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.marketing_survey_dialog);

        View btn = dialog.findViewById(R.id.close_btn);
        // The layout must contain close_btn and btn_ok, or findViewById returns null here.
        btn.setOnClickListener(view -> onCloseClicked(dialog, view));
        View btnOpen = dialog.findViewById(R.id.btn_ok);
        btnOpen.setOnClickListener(view -> onOpenClicked(dialog, view));

        dialog.show();
    }
}
