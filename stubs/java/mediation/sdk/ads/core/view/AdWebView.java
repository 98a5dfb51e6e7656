// Stand-in for the ad SDK's banner web view (ad services are not rebuilt): a plain WebView with the
// members ExpandedBannerActivity uses.
package mediation.sdk.ads.core.view;

import android.content.Context;
import android.webkit.WebView;

public class AdWebView extends WebView {
    public boolean expanded;
    public boolean fullScreen;

    public AdWebView(Context context) {
        super(context);
    }

    public void onCollapse() {
    }
}
