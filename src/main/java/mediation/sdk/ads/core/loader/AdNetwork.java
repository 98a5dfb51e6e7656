package mediation.sdk.ads.core.loader;

import okhttp3.OkHttpClient;

public abstract class AdNetwork {
    /**
     * Each instance takes the shared client from the outer manager when constructed.
     */
    protected OkHttpClient client = ads.mediation.MediationManager.getHttpClient();

    public abstract String getName();

    protected AdNetwork() {
    }

    /**
     * Takes config but keeps none of it at this level.
     */
    public AdNetwork(AdNetworkConfig config){
    }
}
