/*
 * Holds the result of one ad request: its status, and either the ad unit, type and ad list, or a
 * flag marking an SDK-loaded ad.
 */
package mediation.sdk.ads.core.loader;

import java.util.ArrayList;

import ads.mediation.common.ResponseStatus;

public class AdResponse {
    private String adUnitId;
    private String adType;
    private ArrayList<String> ads;
    private ResponseStatus status;
    /**
     * Keeps "Unknown" for the first constructor until setName is called.
     */
    private String name = "Unknown";
    private boolean sdkResponse;

    /**
     * Server form: sdkResponse stays false. MediationManager builds its error results with this
     * constructor, using empty strings and a null list.
     */
    public AdResponse(String adUnitId, String adType, ArrayList<String> ads, ResponseStatus status)
    {
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.ads = ads;
        this.status = status;
    }

    /**
     * Null for SDK responses and for the error results built by MediationManager.
     */
    public ArrayList<String> getAds() {
        return ads;
    }

    /**
     * SDK form: the named network's SDK loads the ad itself. adUnitId, adType and ads stay null, and
     * the status code is 0.
     */
    public AdResponse(String name)
    {
        this.name = name;
        sdkResponse = true;
        this.status = new ResponseStatus(0, "sdk response");
    }

    public String getAdType() {
        return adType;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getName() {
        return name;
    }

    public boolean isSdkResponse() {
        return sdkResponse;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
