/*
 * Runs the network side of the subscription flow for SubscriptionPresenter and reports each
 * outcome back to it on the main thread. startPolling fires every 500 ms and asks the presenter to
 * query the payment page. When the page reports it is finished, the presenter stops polling and
 * calls startLicenseCheck, which fetches the license status. activateLicense instead checks a
 * typed key, sending success to onPurchaseResult and rejection to onLicenseFail. disposeAll
 * cancels the poll and the latest license request.
 */
package app.player.musictube.utils.subscription;

import app.player.musictube.utils.di.ServiceLocator;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

class LicenseChecker {
    private final SubscriptionPresenter presenter;
    private Disposable licenseRequest;
    private Disposable pollTimer;

    LicenseChecker(SubscriptionPresenter presenter) {
        this.presenter = presenter;

    }

    void disposeAll() {
        disposeQuietly(pollTimer);
        disposeQuietly(licenseRequest);
    }

    private void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void activateLicense(String key) {
        licenseRequest = ServiceLocator.getLicenseRepository()
                .checkLicense(key.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLicenseResult, this::onLicenseError);
    }

    public boolean isValidKey(String key) {
        // The whole trimmed key must be five groups of eight ASCII letters or digits joined by
        // hyphens, 44 characters in all; a null key throws on trim.
        return Pattern.matches("[a-zA-Z0-9]{8}-[a-zA-Z0-9]{8}-[a-zA-Z0-9]{8}-[a-zA-Z0-9]{8}-[a-zA-Z0-9]{8}", key.trim());
    }

    private void onLicenseResult(Boolean license) throws Exception {
        if (license) {
            presenter.onPurchaseResult(true);
        } else {
            presenter.onLicenseFail();
        }
    }

    /**
     * Network errors are reported as a failed purchase rather than a rejected key, so the
     * presenter does not switch back to key entry on dismissal.
     */
    private void onLicenseError(Throwable t) throws Exception {
        presenter.onPurchaseResult(false);
    }

    void startLicenseCheck() {
        checkLicense();
    }

    private void checkLicense() {
        licenseRequest = ServiceLocator.getLicenseRepository()
                .fetchLicenseStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presenter::onPurchaseResult, this::onCheckError);
    }

    private void onCheckError(Throwable t) throws Exception {
        presenter.onPurchaseResult(false);
    }

    void startPolling() {
        pollTimer = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPollTimerTick);
    }

    private void onPollTimerTick(Long v) throws Exception {
        presenter.requestClosePermit();
    }

    void cancelPolling() {
        disposeQuietly(pollTimer);
    }


}
