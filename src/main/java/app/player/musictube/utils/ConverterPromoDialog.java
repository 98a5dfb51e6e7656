/*
 * Presents a titleless promo dialog that back presses and outside taps can't close, so it goes
 * away only through its clickable views. Every click goes to the single onClick handler. The
 * handler logs an analytics event for the matched id and may open a store page or the subscription
 * dialog. It then dismisses the dialog in every case.
 */
package app.player.musictube.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.player.musictube.binding.ConvertInstallDialogBinding;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.events.AmplitudeAnalytics;
import app.player.musictube.utils.logging.AnalyticsService;
import app.player.musictube.view.MainActivity;

import crab.mp3.converter.R;

public class ConverterPromoDialog extends Dialog implements View.OnClickListener {
    private final AnalyticsService tracker;

    private final MainActivity activity;
    private ConvertInstallDialogBinding binding;

    public ConverterPromoDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
        this.tracker = ServiceLocator.getAnalyticsService();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // The binding must exist before setContentView reads its root, so inflation has to come
        // first.
        inflateBinding();
        setContentView(binding.getRoot());
    }

    private void inflateBinding() {
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.convert_install_dialog, null, false);
        bindClickListeners();
    }

    private void bindClickListeners() {
        binding.cancelButton.setOnClickListener(this);
        binding.closeImage.setOnClickListener(this);
        binding.addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id that matches no branch logs nothing but still reaches dismiss below.
        int id = v.getId();
        if (id == R.id.btn_install) {
            tracker.trackCategoryEvent("Converter Promo", "Install external", null);
            AmplitudeAnalytics.logEvent("converterDownload");

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.promoapp"));

            try {
                binding.getRoot().getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.play_market_error, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_close) {
            tracker.trackCategoryEvent("Converter Promo", "Close", null);
        } else if (id == R.id.btn_unlock) {
            tracker.trackCategoryEvent("Converter Promo", "Unlock", null);
            // The subscription dialog is requested before this dialog dismisses itself.
            activity.showSubscriptionDialog("Converter Promo", false);
        }
        dismiss();
    }
}
