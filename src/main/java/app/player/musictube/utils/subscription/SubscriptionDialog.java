/*
 * Hosts the subscription purchase screen: a data-bound layout whose view model is a
 * SubscriptionPresenter, plus a JavaScript-enabled WebView that shows the payment page. The
 * presenter is created with a reference back to this dialog and drives it through loadUrl,
 * hideKeyboard, setCancelable and cancel. The WebView reports finished page loads to the
 * presenter, and page status arrives through the "Android" JavaScript interface. Cancelling the
 * dialog lets the presenter log the close, and showing it fades in a background for some
 * placements.
 */
package app.player.musictube.utils.subscription;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.player.musictube.binding.SubscriptionDialogBinding;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.currency.CurrencyLocaleMap;
import app.player.musictube.view.MainActivity;

import crab.mp3.converter.R;

public class SubscriptionDialog extends Dialog {

    private final MainActivity activity;
    private final SubscriptionPresenter presenter;
    private SubscriptionDialogBinding binding;

    public SubscriptionDialog(MainActivity activity, String place, boolean trialMode) {
        super(activity);
        this.activity = activity;
        // The presenter must exist before setupBinding, which binds it as the view model and
        // registers it with the WebView; its constructor already reads this dialog's context,
        // which super(activity) has set.
        presenter = new SubscriptionPresenter(this, place, new CurrencyLocaleMap(), trialMode);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupBinding();
        setContentView(binding.getRoot());
    }


    private void setupBinding() {
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.subscription_dialog, null, false);
        binding.setViewModel(presenter);
        binding.errorView.progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.colorWaitSubscription), PorterDuff.Mode.SRC_IN);
        setupWebView();
    }


    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        binding.buyWebView.setWebChromeClient(new WebChromeClient());
        binding.buyWebView.getSettings().setJavaScriptEnabled(true);
        binding.buyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.buyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                presenter.onPageFinished();
            }
        });
        // Page scripts reach the presenter's @JavascriptInterface methods as window.Android, which
        // the injected close-permit script relies on.
        binding.buyWebView.addJavascriptInterface(presenter, "Android");
    }

    public MainActivity getActivity() {
        return activity;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        AppUtils.hideKeyboard(binding.getRoot(), imm);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Runs after the base cancel so the presenter logs the close and disposes its license
        // requests.
        presenter.onClose();
    }

    void loadUrl(String url) {
        binding.buyWebView.loadUrl(url);
    }

    private void animateBackground() {
        ConstraintLayout containerLayout = null;
        switch (presenter.getPlace()) {
            case "Banners":
                containerLayout = binding.selectView.bottomLayout;
                break;
            case "Converter Promo":
                containerLayout = binding.selectView.bottomLayout;
                break;
        }
        if (containerLayout != null) {
            // The two values share the same RGB and differ only in the alpha byte, so the panel
            // fades in from transparent over one second.
            ObjectAnimator colorFade = ObjectAnimator.ofObject(containerLayout, "backgroundColor", new ArgbEvaluator(), 0xE9E7E7, 0xFFE9E7E7);
            colorFade.setDuration(1000);
            colorFade.start();
        }
    }

    @Override
    public void show() {
        super.show();
        animateBackground();
    }
}
