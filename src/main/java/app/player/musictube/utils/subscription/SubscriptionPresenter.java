/*
 * Acts as both the data-binding view model and the WebView JavaScript bridge for the subscription
 * dialog, keeping the flags and prices its layout reads. A buy click loads the payment page for
 * the chosen product and starts LicenseChecker polling. Each tick injects a script that calls
 * getClosePermit with the page's status, which locks the dialog while processing, closes it on
 * cancel, or on finish triggers a license status check whose result lands in onPurchaseResult. A
 * successful result turns the product's price into a post-deduction USD amount and reports revenue
 * to the analytics services. A rejected license key returns the dialog to key-entry mode on
 * dismissal instead of closing it, and state changes are followed by notifyPropertyChanged with
 * generated binding ids so the layout refreshes.
 */
package app.player.musictube.utils.subscription;

import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.databinding.BaseObservable;

import app.player.musictube.api.fixer.FixerConverter;
import app.player.musictube.api.mp3studio.Mp3StudioRepository;
import app.player.musictube.api.mp3studio.responses.AmountResponse;
import app.player.musictube.survey.MarketingSurveyDialog;
import app.player.musictube.survey.experiment.ExperimentResult;
import app.player.musictube.utils.AppUtils;
import app.player.musictube.utils.ConverterPromoDialog;
import app.player.musictube.utils.DeviceId;
import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls;
import app.player.musictube.utils.analytics.MetricaService;
import app.player.musictube.utils.currency.CurrencyLocaleMap;
import app.player.musictube.utils.di.ServiceLocator;
import app.player.musictube.utils.events.AmplitudeAnalytics;
import app.player.musictube.utils.logging.AnalyticsService;

import com.yandex.metrica.Revenue;

import crab.mp3.converter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public class SubscriptionPresenter extends BaseObservable {

    /**
     * Parallel per-product arrays, index 0 three months, 1 one year, 2 forever, as used by the
     * setters and onPurchaseResult; the constructor overwrites these defaults through initPrices.
     * prices and currencySymbols feed the displayed text and add-to-cart events, while fixerPrices
     * and currencies feed revenue reporting.
     */
    private final double[] prices = new double[]{3.99, 9.99, 19.99};
    private final double[] fixerPrices = new double[]{3.99, 9.99, 19.99};
    private final String[] currencies = new String[]{"USD", "USD", "USD"};
    private final String[] currencySymbols = new String[]{"$", "$", "$"};
    private final String place;
    private final SubscriptionDialog dialog;
    private final LicenseChecker licenseChecker;
    private final MetricaService analytics;
    private final MarketingSurveyDialog surveyDialog;
    private final AnalyticsService tracker;
    private final boolean trialMode;
    /**
     * Bound to the Looper of the thread that constructs the presenter; getClosePermit uses it to
     * leave the WebView's JavaScript thread before dismissing.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the experiment load and the revenue requests; onDismiss disposes it, after which any
     * request added later is disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * processing is true while the page reports processing or a key is being activated; both
     * result handlers clear it and make the dialog cancelable again.
     */
    private boolean processing;
    private boolean failed;
    private boolean purchaseDone;
    private String productType;
    private boolean revenueSent;
    /**
     * Set when a payment or key activation starts and cleared only by enterLicenseKeyMode; while
     * true, onBuyClick ignores further clicks.
     */
    private boolean paymentPending;
    /**
     * Set to true only by onLicenseFail; it makes onDismiss return to key entry instead of
     * closing.
     */
    private boolean keyRejected;
    private boolean pageLoaded;
    private boolean licenseKeyMode;
    private boolean largeScreen = false;
    private String cachedText = "";
    private String licenseKey = "";
    private boolean keyInvalid;


    SubscriptionPresenter(SubscriptionDialog dialog, String place, CurrencyLocaleMap currencyLocaleMap, boolean trialMode) {
        this.place = place;
        this.dialog = dialog;
        licenseChecker = new LicenseChecker(this);
        analytics = ServiceLocator.getMetricaService();
        tracker = ServiceLocator.getAnalyticsService();
        this.trialMode = trialMode;
        init();
        Point size = AppUtils.getScreenSize(dialog.getContext());
        // Both dimensions must reach the thresholds: 1080 x 2340 qualifies, 1440 x 1900 does not.
        if (size.y >= 2000 && size.x >= 1080) {
            largeScreen = true;
        }
        // Trial windows log only their own show event; the regular window also records a screen
        // view and the category event.
        if (!this.trialMode) {
            logSubscriptionEvent("Show", place);
            tracker.trackScreen("SubscriptionModal");
            analytics.reportEvent("subscriptionWindowShow", new HashMap<String, Object>() {{
                put("place", SubscriptionPresenter.this.place);
            }});
            AmplitudeAnalytics.logEventWithProperties("subscriptionWindowShow", new HashMap<String, String>() {{
                put("place", SubscriptionPresenter.this.place);
            }});
        } else {
            AmplitudeAnalytics.logEventWithProperties("trialWindowShow", new HashMap<String, String>() {{
                put("place", SubscriptionPresenter.this.place);
            }});
        }

        surveyDialog = new MarketingSurveyDialog(dialog.getContext(), Mp3StudioRepository.getInstance());
        // The experiment result is stored through onAccountLoaded; keeping the subscription in
        // disposables lets onDismiss cancel it.
        disposables.add(surveyDialog.loadExperiment()
                .subscribe(this::onAccountLoaded));
    }

    private void onAccountLoaded(ExperimentResult experiment) throws Exception {
        // isLicenseValid therefore mirrors the experiment's enabled flag, not a key check.
        licenseValid = experiment.enabled;
        notifyPropertyChanged(58);
    }

    /**
     * Field initializers run before the constructor body, so this false is in place before
     * loadExperiment is subscribed and cannot overwrite a result delivered during the constructor.
     */
    private boolean licenseValid = false;

    private AmountResponse fallbackAmount(double price, Throwable err) throws Exception {
        analytics.reportError("getAmountAfterDeductionError", err);
        // Estimates the net amount when the deduction request fails: 14.99 becomes 14.99 * 0.95 -
        // 0.5 = 13.7405.
        return new AmountResponse(price * 0.95 - 0.5);
    }

    private void onRevenueSent(String productId, String productType, AmountResponse r) throws Exception {
        sendRevenue(productId, productType, r.amount, "USD");
        // Set on success and on error alike, so anything bound to isRevenueSent moves on even when
        // reporting failed.
        revenueSent = true;
        notifyPropertyChanged(50);
    }

    private void onRevenueError(Throwable err) throws Exception {
        analytics.reportError("sendRevenue", err);
        revenueSent = true;
        notifyPropertyChanged(50);
    }

    private void onFixerRevenueSent(String productId, String productType, AmountResponse r) throws Exception {
        sendRevenue(productId, productType, r.amount, "USD");
        revenueSent = true;
        notifyPropertyChanged(50);
    }

    private void onFixerRevenueError(Throwable err) throws Exception {
        analytics.reportError("sendRevenue", err);
        revenueSent = true;
        notifyPropertyChanged(50);
    }

    private void sendRevenue(String productId, String productType, double price, String currencyIso) {
        // Negative or NaN amounts are reported as 0; a fallback for a 0.50 price gives 0.475 - 0.5
        // = -0.025, which is sent as 0.
        if (!(price > 0)) {
            price = 0;
        }

        tracker.trackPurchase(productId, productType, currencyIso, price);
        reportPurchase(productId, productType, currencyIso, price);
    }

    private void logSubscriptionEvent(String action, String label) {
        tracker.trackCategoryEvent("SubscriptionModal", action, label);
    }

    private void purchaseProduct(String productId, String productType, double price, String currencyIso) {

        // There are three routes. A free product is reported straight away. A USD price goes
        // through the deduction request, falling back to fallbackAmount. Any other currency is
        // first converted to USD by the repository, or by FixerConverter if that fails, and then
        // deducted.
        if (price == 0) {
            sendRevenue(productId, productType, price, "USD");
        } else {

            if (currencyIso.equalsIgnoreCase("USD")) {
                Disposable rxRequest = Mp3StudioRepository
                        .getInstance()
                        .getAmountAfterDeduction(price)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .onErrorReturn(err -> fallbackAmount(price, err))
                        .subscribe(r -> onRevenueSent(productId, productType, r), this::onRevenueError);

                disposables.add(rxRequest);
            } else {

                Disposable rxRequest = Mp3StudioRepository
                        .getInstance()
                        .getUsdCurrencyAmount(price, currencyIso)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .onErrorResumeNext(error -> FixerConverter.convert(price, currencyIso.toUpperCase()).map(result -> new AmountResponse(result.amount)))
                        .flatMap(r -> Mp3StudioRepository.getInstance().getAmountAfterDeduction(r.amount))
                        .subscribe(r -> onFixerRevenueSent(productId, productType, r), this::onFixerRevenueError);


                disposables.add(rxRequest);
            }

        }

    }


    private void reportPurchase(String productId, String productType, String currencyIso, double price) {

        final double finalPrice = price;
        // Revenue is given in micros with truncation, so 13.7405 USD becomes about 13,740,500;
        // each shown caller passes USD, a code Currency.getInstance accepts.
        this.analytics.getReporter().reportRevenue(Revenue.newBuilderWithMicros((long) (1e6 * finalPrice), Currency.getInstance(currencyIso))
                .withProductID(productType)
                .withQuantity(1)
                .build());
        this.analytics.reportEvent("subscriptionBuySuccess", new HashMap<String, Object>() {{
            put("type", productType);
            put("price", String.valueOf(finalPrice));
            put("currency", currencyIso);
        }});
        AmplitudeAnalytics.logEventWithProperties("subscriptionBuySuccess", new HashMap<String, String>() {{
            put("featureProductId", productId);
            put("price", String.valueOf(finalPrice));
            put("revenueType", "final");
        }});
    }


    private void logPayEvent(String action, String label) {
        logPayEventWithKey(action, label, null);
    }


    private void logPayEventWithKey(String action, String label, String key) {
        tracker.trackEvent("SubscriptionPayModal", action, label, key);
    }

    private void initPrices() {
        setThreeMonthPrice(14.99, 14.99, "USD", "$");
        setYearPrice(17.99, 17.99, "USD", "$");
        setForeverPrice(19.99, 19.99, "USD", "$");
    }

    private void setPrice(int position, double price, double fixerPrice, String currency, String currencySymbol) {
        prices[position] = price;
        fixerPrices[position] = fixerPrice;
        currencies[position] = currency;
        currencySymbols[position] = currencySymbol;
    }

    /**
     * Whole amounts print without decimals in English, e.g. 19.0 with "$" gives "19 $"; other
     * amounts use two decimals in the device locale, so 17.99 may show as "17,99 $".
     */
    private static String formatPrice(double price, String sym) {
        long p = (long) price;
        return price == p ? String.format(Locale.ENGLISH, "%d %s", p, sym) : String.format(Locale.getDefault(), "%.2f %s", price, sym);
    }

    private void init() {
        initPrices();
    }

    public boolean isKeyRejected() {
        return keyRejected;
    }

    public boolean isPaymentAvailable() {
        // True only after a payment has started and while it is not processing. Derived, so its
        // id 4 is notified wherever processing (23) or paymentPending (57) is.
        return !processing && paymentPending;
    }

    public boolean isLicenseKeyMode() {
        return licenseKeyMode;
    }


    public boolean isFailed() {
        return failed;
    }

    public boolean isLargeScreen() {
        return largeScreen;
    }

    public boolean isProcessing() {
        return processing;
    }

    public boolean isRevenueSent() {
        return revenueSent;
    }

    public boolean isPaymentPending() {
        return paymentPending;
    }

    public boolean isTrialMode() {
        return trialMode;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public boolean isPurchaseDone() {
        return purchaseDone;
    }

    /*
    Logs the close of the subscription modal and may offer the converter promo afterwards
     */

    public void onClose() {
        // Stops polling and any license request so no callback reaches this presenter after the
        // close.
        licenseChecker.disposeAll();
        final String p = productType;
        // productType is null only before any product button is pressed; result handlers reset it
        // to an empty string, so a close after a result still logs with an empty type.
        if (p != null) {
            logPayEvent("Close " + p, place);
            analytics.reportEvent("subscriptionBuyClose", new HashMap<String, Object>() {{
                put("type", p);
            }});
        }
        logSubscriptionEvent("Close", place);

        // The promo follows a Converter Promo close when no product was chosen, or when
        // purchaseDone and pageLoaded agree: they agree after onPageFinished, but not after a
        // "processing" status clears pageLoaded.
        if (place.equals("Converter Promo") && (productType == null || purchaseDone == pageLoaded)) {
            new ConverterPromoDialog(dialog.getActivity()).show();
        }
    }

    /**
     * Called when the license key activation is rejected
     */
    void onLicenseFail() {
        // Undoes the lock from submitLicenseKey so the user can dismiss, which with keyRejected
        // set leads back to key entry.
        dialog.setCancelable(true);
        processing = false;
        failed = true;
        keyRejected = true;
        notifyPropertyChanged(23);
        notifyPropertyChanged(12);
        notifyPropertyChanged(1);
        notifyPropertyChanged(4);
        analytics.reportEvent("subscriptionLicenseKeyResult", new HashMap<String, Object>() {{
            put("active", "false");
            put("key", licenseKey);
        }});
        // failed was set just above, so this label always starts with "Fail".
        logPayEventWithKey((failed ? "Fail" : "Success") + " " + productType + " KEY ACTIVATION FAILED", place, getLicenseKey());
        productType = "";

    }

    void onPurchaseResult(boolean r) {
        dialog.setCancelable(true);
        processing = false;
        failed = !r;
        keyRejected = false;
        notifyPropertyChanged(23);
        notifyPropertyChanged(1);
        notifyPropertyChanged(12);
        notifyPropertyChanged(4);
        logPayEvent((failed ? "Fail" : "Success") + " " + productType, place);

        if (r) {
            String productId = null;
            int productIndex = -1;
            // Product types without a case here, such as the empty string or "License key" from
            // key entry, leave productIndex at -1 and report no revenue.
            switch (productType) {
                case "3 Month":
                    productId = "4680732";
                    productIndex = 0;
                    break;
                case "1 Year":
                    productId = "4680741";
                    productIndex = 1;
                    break;
                case "Forever":
                    productId = "4680720";
                    productIndex = 2;
                    break;
                case "Trial":
                    productId = "4680726";
                    productIndex = -100;
                    break;
            }

            if (productIndex >= 0) {
                // Revenue uses the fixer price and currency at the same index, e.g. "1 Year"
                // reports fixerPrices[1] in currencies[1].
                purchaseProduct(productId, productType, fixerPrices[productIndex], currencies[productIndex]);
            } else if (productIndex == -100) {
                // the trial is free, so it is reported with a zero amount
                purchaseProduct(productId, productType, 0, "USD");
            }


        } else {
            analytics.reportEvent("subscriptionBuyError", new HashMap<String, Object>() {{
                put("type", productType);
            }});
            AmplitudeAnalytics.logEvent("subscriptionBuyError");
        }


        // Cleared so a later close or result is not logged against this product.
        productType = "";
    }

    /**
     * Starts the payment for the product of the clicked button.
     *
     * @param v - one of subscription buttons (trial, three months, year, forever)
     */

    public void onBuyClick(View v) {
        if (paymentPending) {
            return;
        }

        // Offline, the flow is marked as started so later clicks are ignored, then a failed
        // purchase is reported; the product switch is not reached because the result is false.
        if (!AppUtils.isNetworkConnected(v.getContext())) {
            purchaseDone = true;
            paymentPending = true;
            notifyPropertyChanged(65);
            notifyPropertyChanged(57);
            notifyPropertyChanged(4);
            onPurchaseResult(false);

            return;
        }

        // This button opens the marketing survey instead of a payment.
        if (v.getId() == R.id.btn_three_month_free) {
            surveyDialog.show();
            return;
        }

        String productId = null;
        if (v.getId() == R.id.btn_trial || v.getId() == R.id.btn_free_trial) {
            logSubscriptionEvent("Trial", place);
            tracker.trackAddToCart("Trial", "4680726", "USD", 0);
            productType = "Trial";
            productId = "4680726";
        } else if (v.getId() == R.id.btn_three_month) {
            logSubscriptionEvent("3 Month", place);
            tracker.trackAddToCart("3 Month", "4680732", currencies[0], prices[0]);
            productType = "3 Month";
            productId = "4680732";
        } else if (v.getId() == R.id.btn_year) {
            logSubscriptionEvent("1 Year", place);
            tracker.trackAddToCart("1 Year", "4680741", currencies[1], prices[1]);
            productType = "1 Year";
            productId = "4680741";
        } else if (v.getId() == R.id.btn_forever) {
            logSubscriptionEvent("Forever", place);
            tracker.trackAddToCart("Forever", "4680720", currencies[2], prices[2]);
            productType = "Forever";
            productId = "4680720";
        }

        if (productId == null) return;

        // A final copy is needed because productId is reassigned above and the anonymous HashMap
        // below can only capture effectively final locals.
        final String productKey = productId;

        if (productType != null && !productType.isEmpty()) {

            analytics.reportEvent("subscriptionBuyStart", new HashMap<String, Object>() {{
                put("type", productType);
            }});
            AmplitudeAnalytics.logEventWithProperties("subscriptionBuyStart", new HashMap<String, String>() {{
                put("featureProductId", productKey);

            }});
        }

        paymentPending = true;
        notifyPropertyChanged(57);
        notifyPropertyChanged(4);
        // The payment page gets the product code and device id; polling then reads its
        // close_permit field every 500 ms through requestClosePermit.
        dialog.loadUrl(String.format(YouTubeUrls.host("https://payments.example") + "/payment/getPaymentPage?productCode=%s&deviceGuid=%s", productId, DeviceId.getDeviceId(v.getContext())));
        licenseChecker.startPolling();

    }

    void onPageFinished() {
        // Both flags are raised on each finished page load; onClose compares them to decide on the
        // promo.
        pageLoaded = true;
        purchaseDone = true;
        notifyPropertyChanged(65);
        notifyPropertyChanged(64);
        logPayEvent("Show " + productType, place);
    }

    /**
     * Receives the close_permit status of the payment page
     */
    @JavascriptInterface
    public void getClosePermit(String pageStatus) {
        Log.d("PAY_CHECK", pageStatus);
        // Statuses other than these three are ignored. "processing" locks the dialog and clears
        // pageLoaded. "canceled" dismisses through the handler, because JavaScript interface calls
        // arrive off the main thread. "finished" swaps polling for a single license status check.
        switch (pageStatus) {
            case "processing":
                dialog.setCancelable(false);
                processing = true;
                pageLoaded = false;
                notifyPropertyChanged(64);
                notifyPropertyChanged(23);
                notifyPropertyChanged(4);
                break;
            case "canceled":
                handler.post(this::onDismiss);
                break;
            case "finished":
                licenseChecker.cancelPolling();
                licenseChecker.startLicenseCheck();
                break;


        }
    }

    public void setForeverPrice(double paymentAmount, double fixerAmount, String currency, String currencySymbol) {
        setPrice(2, paymentAmount, fixerAmount, currency, currencySymbol);
        notifyPropertyChanged(16);
    }

    void requestClosePermit() {
        // Reads the value of the element with id close_permit and passes it to getClosePermit
        // through the Android bridge; if the element is missing, the script throws and no status
        // arrives for that tick.
        dialog.loadUrl("javascript:window.Android.getClosePermit((function(){var el = document.getElementById(\"close_permit\").value; return el;})())");
    }

    public void onDismiss() {
        // A rejected key reopens key entry instead of closing; otherwise cancelling runs
        // SubscriptionDialog.cancel, which calls onClose.
        if (keyRejected) {
            enterLicenseKeyMode();
        } else {
            disposables.dispose();
            dialog.cancel();
        }

    }

    public void setLicenseKey(String keyInput) {
        // Stored as typed; trimming happens in LicenseChecker when the key is validated or sent.
        licenseKey = keyInput;
        notifyPropertyChanged(53);
    }


    public String getPlace() {
        return place;
    }

    public void setThreeMonthPrice(double paymentAmount, double fixerAmount, String currency, String currencySymbol) {
        setPrice(0, paymentAmount, fixerAmount, currency, currencySymbol);
        notifyPropertyChanged(59);
        notifyPropertyChanged(20);
    }


    public String getCachedText() {
        return cachedText;
    }


    public void setYearPrice(double paymentAmount, double fixerAmount, String currency, String currencySymbol) {
        setPrice(1, paymentAmount, fixerAmount, currency, currencySymbol);
        notifyPropertyChanged(66);
    }

    public String getForeverPriceText() {
        return formatPrice(prices[2], currencySymbols[2]);
    }

    public void enterLicenseKeyMode() {
        // With this type, a later successful activation matches no product in onPurchaseResult, so
        // no revenue is reported for keys.
        productType = "License key";
        tracker.trackScreen("Enter license key");
        logPayEvent("Show Enter license key", place);
        licenseKeyMode = true;
        failed = false;
        keyRejected = false;
        // Clearing paymentPending lets the buy buttons start a new payment again.
        paymentPending = false;
        notifyPropertyChanged(57);
        notifyPropertyChanged(1);
        notifyPropertyChanged(12);
        notifyPropertyChanged(11);
        notifyPropertyChanged(4);

    }

    public String getFreePriceText() {
        // Always shows zero with the three-month symbol, e.g. "0 $".
        return formatPrice(0, currencySymbols[0]);
    }

    public void submitLicenseKey() {
        // A well-formed key locks the dialog and shows processing until LicenseChecker returns; a
        // malformed one only flags the input as invalid and logs it.
        if (licenseChecker.isValidKey(licenseKey)) {
            dialog.hideKeyboard();
            keyInvalid = false;
            dialog.setCancelable(false);
            processing = true;
            licenseKeyMode = false;
            paymentPending = true;
            purchaseDone = true;
            notifyPropertyChanged(65);
            notifyPropertyChanged(11);
            notifyPropertyChanged(57);
            notifyPropertyChanged(25);
            notifyPropertyChanged(23);
            notifyPropertyChanged(4);
            logPayEvent("Click Send License key", place);
            licenseChecker.activateLicense(licenseKey);
        } else {
            logSubscriptionEvent("submit_license_key", null);
            logPayEventWithKey("Fail License key", place, getLicenseKey());
            analytics.reportEvent("subscriptionLicenseKeyInvalid", new HashMap<String, Object>() {{
                put("key", licenseKey);
            }});
            keyInvalid = true;
            notifyPropertyChanged(25);
        }
    }

    public boolean isInvalidKey() {
        return keyInvalid;
    }


    public String getLicenseKey() {
        return licenseKey;
    }

    public boolean isLicenseValid() {
        return licenseValid;
    }

    public String getThreeMonthPriceText() {
        return formatPrice(prices[0], currencySymbols[0]);
    }

    public String getYearPriceText() {
        return formatPrice(prices[1], currencySymbols[1]);
    }


}
