/*
 * Holds a network's rank and a list of extra strings, both set once in the constructor and exposed
 * only through getters; the list is kept as passed, not copied.
 */
package mediation.sdk.ads.core.loader;

import java.util.List;

/**
 * Value paired with each network name in the outer manager's banner map. Some networks take it in
 * their constructor.
 */
public class AdNetworkConfig {
    private int rank;
    private List<String> additionalData;

    public AdNetworkConfig(int rank, List<String> additionalData)
    {
        this.rank = rank;
        this.additionalData = additionalData;
    }

    public List<String> getAdditionalData() {
        return additionalData;
    }

    public int getRank()
    {
        return rank;
    }
}
