package d.j.a.a.mediation;

import g.x;

public abstract class AdNetwork {
    /**
     * Each instance takes the shared client from the outer manager when constructed.
     */
    protected x client = ads.mediation.MediationManager.getHttpClient();

    public abstract String getName();

    protected AdNetwork() {
    }

    /**
     * Takes errorInfo but keeps none of it at this level.
     */
    public AdNetwork(AdErrorInfo errorInfo){
    }
}
