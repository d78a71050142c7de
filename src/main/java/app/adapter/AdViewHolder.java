/*
 * Prepares a native-ad row: the holder finds each asset view inside the inflated
 * UnifiedNativeAdView by id and registers it in the matching slot, so that later binding code can
 * fetch those views back through the ad view's getters and fill them.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.qualemex.fuelog.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public UnifiedNativeAdView adView;

    public AdViewHolder(View view) {
        super(view);
        this.adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);

        // MileageAdapter.bindNativeAd casts these registered views back to TextView, Button,
        // ImageView or RatingBar, so each id must name a view of that type.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    /**
     * Returns the view corresponding to the ad.
     */
    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
