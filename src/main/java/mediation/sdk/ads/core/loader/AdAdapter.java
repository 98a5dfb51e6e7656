/*
 * Base type for objects that request one ad from a named network.
 */
package mediation.sdk.ads.core.loader;

public abstract class AdAdapter {
    public abstract AdResponse requestAd(String networkName);
}
