package com.taltatec.ateezlyrics;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * Opens the configured store link on the device
 */
public class Market303919 {
    public void runIntent(Context context) {
        Resources resources = context.getApplicationContext().getResources();

        String marketLink = resources.getString(R.string.Market303919_sublink);

        if (BuildFlags.isAmazonBuild()) {
            // Amazon
            String appId = BuildFlags.getAmazonAppId(marketLink);
            // An empty app id opens nothing and only shows a short failure message.
            if (appId.length() > 0) {
                BuildFlags.openMarketLink(
                        context,
                        "amzn://apps/" + appId,
                        "http://www.amazon.com/gp/mas/dl/" + appId
                );
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (BuildFlags.usesStoreUrlLookup()) {
            // Store link resolved to a full URL
            String url = BuildFlags.getStoreUrl(context, marketLink);
            // A null or empty lookup result opens nothing and shows no message.
            if (url != null && !url.equals("")) {
                BuildFlags.openMarketLink(
                        context,
                        url,
                        url
                );
            }
        } else {
            // Google Play
            String url;
            String webUrl;
            url = "market://" + marketLink;
            if (marketLink.startsWith("details?")
                    || marketLink.startsWith("developer?")) {
                webUrl = "http://play.google.com/store/apps/" + marketLink;
            } else if (marketLink.startsWith("dev?")) {
                webUrl = "https://play.google.com/store/apps/" + marketLink;
            } else {
                webUrl = "http://play.google.com/store/" + marketLink;
            }
            BuildFlags.openMarketLink(context, url, webUrl);
        }
    }
}
