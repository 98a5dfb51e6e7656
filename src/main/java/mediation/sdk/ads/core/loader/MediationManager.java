/*
 * Picks banner ad sources by cycling through a map of network and adapter pairs held in a lazily
 * created singleton. The pairs come from the networks configured in
 * ads.mediation.MediationManager, or from a default list if that manager is not initialized yet. A
 * fallback pair is always added. fetchAd keeps one iterator across calls, so each fetch resumes
 * after the network that answered last time. It returns the first response whose status code is 0.
 */
package mediation.sdk.ads.core.loader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ads.mediation.common.ResponseStatus;
import com.belvabex.mediation.mediation.bannerads.applovin.AppLovinAdapter;
import com.belvabex.mediation.mediation.bannerads.applovin.AppLovinNetwork;
import com.belvabex.mediation.mediation.bannerads.fallback.FallbackAdapter;
import com.belvabex.mediation.mediation.bannerads.fallback.FallbackNetwork;
import com.belvabex.mediation.mediation.bannerads.mobfox.MobFoxAdapter;
import com.belvabex.mediation.mediation.bannerads.mobfox.MobFoxNetwork;
import com.belvabex.mediation.mediation.bannerads.smaato.SmaatoAdapter;
import com.belvabex.mediation.mediation.bannerads.smaato.SmaatoNetwork;
import com.belvabex.mediation.mediation.bannerads.startapp.StartAppAdapter;
import com.belvabex.mediation.mediation.bannerads.startapp.StartAppNetwork;

public class MediationManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MediationManager instance;
    private boolean initialized;
    private Map<AdNetwork, AdAdapter> adapters;
    /**
     * Kept between fetchAd calls so that the rotation resumes where it stopped.
     */
    private Iterator<Map.Entry<AdNetwork, AdAdapter>> iterator;

    private MediationManager() {
        initAdapters();
    }

    public static MediationManager getInstance() {
        MediationManager localInstance = instance;
        if(localInstance == null) {
            synchronized(MediationManager.class) {
                localInstance = instance;
                if(localInstance == null) {
                    instance = localInstance = new MediationManager();
                }
            }
        }

        return localInstance;
    }

    private void initAdapters() {
        this.adapters = new HashMap<>();

        // The initialized field records that this map came from the configuration, so fetchAd does
        // not rebuild it.
        if(ads.mediation.MediationManager.isInitialized()) {
            initialized = true;

            // Keys other than the four below are skipped; only SMAATO and APPLOVIN_ZONE pass their
            // config to the network.
            for(Map.Entry<String, AdNetworkConfig> entry : ads.mediation.MediationManager.getBannerAdapters().entrySet()) {
                String name = entry.getKey();
                switch(name) {
                    case "STARTAPP":
                        this.adapters.put(new StartAppNetwork(), new StartAppAdapter());
                        break;
                    case "SMAATO":
                        this.adapters.put(new SmaatoNetwork(entry.getValue()), new SmaatoAdapter());
                        break;
                    case "MOBFOX":
                        this.adapters.put(new MobFoxNetwork(), new MobFoxAdapter());
                        break;
                    case "APPLOVIN_ZONE":
                        this.adapters.put(new AppLovinNetwork(entry.getValue()), new AppLovinAdapter());
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Default set used when no configuration is available; fetchAd rebuilds the map once
            // the configuration appears.
            this.adapters.put(new MobFoxNetwork(), new MobFoxAdapter());
            this.adapters.put(new SmaatoNetwork(), new SmaatoAdapter());
            this.adapters.put(new AppLovinNetwork(), new AppLovinAdapter());
            this.adapters.put(new StartAppNetwork(), new StartAppAdapter());
        }

        // Registered whatever the configured networks are
        this.adapters.put(new FallbackNetwork(), new FallbackAdapter());

        // A HashMap iterates in an order set by the key hashes rather than by insertion, so the
        // fallback network has no fixed position in the rotation.
        this.iterator = this.adapters.entrySet().iterator();
    }

    public synchronized AdResponse fetchAd() {
        AdResponse response = null;

        // Returns null while the configuration manager is not initialized.
        if(ads.mediation.MediationManager.isInitialized()) {
            // Rebuilds once if the singleton was built before configuration existed, which also
            // resets the iterator.
            if(!initialized) {
                initialized = true;
                this.initAdapters();
            }

            // Wraps around after the last network, so the rotation never stops at the end of the
            // map.
            if(!this.iterator.hasNext()) {
                this.iterator = this.adapters.entrySet().iterator();
            }

            // Tries the networks in turn until one answers with status code 0
            while(this.iterator.hasNext()) {
                Map.Entry<AdNetwork, AdAdapter> entry = this.iterator.next();

                try {
                    String network = entry.getKey().getName();
                    // A network named "Interupted!" ends the fetch at once with status 3, without
                    // trying the networks after it.
                    if(network.equals("Interupted!")) {
                        return new AdResponse("", "", null, new ResponseStatus(3, "Interupted!"));
                    }

                    response = entry.getValue().requestAd(network);
                } catch (Exception e) {
                    // An adapter that throws counts as status 2, and the loop goes on to the next
                    // network.
                    response = new AdResponse("", "", null, new ResponseStatus(2, "Null response"));
                }

                // For example, with networks A, B and C where A fails and B returns 0, B's
                // response is returned and the next call starts at C.
                if(response.getStatus().getCode() == 0) {
                    break;
                }
            }

            // If no network returns 0, this is the last network's failed response, and the
            // iterator is left at the end for the next call to wrap.
            return response;
        } else {
            return response;
        }
    }
}
