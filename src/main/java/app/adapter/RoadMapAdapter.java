/*
 * Feeds a RecyclerView with a vehicle's road-map timeline, a mixed list of RoadMapLog entries and
 * UnifiedNativeAd objects. getItemViewType tells the two apart, and onCreateViewHolder inflates
 * either the log row or the ad_unified layout. onBindViewHolder then either fills a log row from
 * AppConstants.getExpenseTypes() and the RoadMap fragment's cost unit, or hands the ad to
 * bindNativeAd. The last entry also shows the start marker with its date.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.fragment.RoadMap;
import com.qualemex.fuelog.model.entity.ExpanseType;
import com.qualemex.fuelog.model.entity.RoadMapLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.model.AppConstants;

public class RoadMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read directly by getItemCount and binding; its last element decides which row shows the
     * start marker.
     */
    public List<Object> items;
    public RoadMap roadMap;

    public RoadMapAdapter(Context context, List<Object> items, RoadMap roadMap) {
        this.items = items;
        this.roadMap = roadMap;
    }

    /**
     * Only swaps the reference; no notify method is called here.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // view type 1 is a native ad, 0 a road map log
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = items.get(position);
        // Any entry that is not a UnifiedNativeAd is treated as a RoadMapLog and cast as one in
        // onBindViewHolder.
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return 1;
        }

        return 0;
    }

    /**
     * Copies the ad's assets into the views registered on adView. Headline, body and call to
     * action are always set, while icon, price, store, rating and advertiser are hidden when the
     * ad lacks them.
     */
    public final void bindNativeAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

        NativeAd.Image icon = ad.getIcon();

        // Every optional asset sets visibility in both branches because a recycled ad view may
        // still show the previous ad's value; INVISIBLE keeps the space, so the layout does not
        // shift between ads.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after the asset views are filled, this ties the ad object to the view for its
        // impression and click handling.
        adView.setNativeAd(ad);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than 1 gets a log row, matching case 0 in onBindViewHolder.
        if(viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_road_map_row, parent, false);
            return new RoadMapViewHolder(view);

        } else {
            View adView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_unified, parent, false);

            return new AdViewHolder(adView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the item, so each cast matches the holder created for that
        // position.
        switch (getItemViewType(position)) {
            case 0:
                RoadMapViewHolder viewHolder = (RoadMapViewHolder) holder;
                RoadMapLog log = (RoadMapLog) items.get(position);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

                Date date = null;
                try {
                    // A ParseException is only printed and leaves date null.
                    date = dateFormat.parse(log.getLogDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Log types index getExpenseTypes directly with no offset, unlike general expense
                // rows: slot 0 is empty and type 1 reads Refueling.
                viewHolder.typeImage.setImageResource(AppConstants.getExpenseTypes().get(log.getLogType()).getExpanseResource());
                viewHolder.typeImage.setColorFilter(Color.parseColor(AppConstants.getExpenseTypes().get(log.getLogType()).getTintColor()));

                // The border ring takes the same tint as the type icon, parsed by
                // Color.parseColor.
                viewHolder.borderImage.setColorFilter(Color.parseColor(AppConstants.getExpenseTypes().get(log.getLogType()).getTintColor()));

                viewHolder.typeName.setText(AppConstants.getExpenseTypes().get(log.getLogType()).getExpanseName());
                viewHolder.typeName.setTextColor(Color.parseColor(AppConstants.getExpenseTypes().get(log.getLogType()).getTintColor()));

                viewHolder.dateText.setText(displayDateFormat.format(date));
                // Cost keeps at most two fraction digits, so 7.5 shows as 7.5 and 40.0 as 40,
                // after the HTML-decoded unit.
                viewHolder.costText.setText(Html.fromHtml(roadMap.getCostUnit()) + " " + new DecimalFormat("##.##").format(log.getLogCost()));

                // the last row also marks the start of the road map
                if(position == (this.items.size() - 1)) {
                    // The else branch matters because a recycled holder may have been the last row
                    // before. Example: with 5 items, only position 4 shows the start block, with
                    // its own log date; if the last item is an ad, no row shows it.
                    viewHolder.startLayout.setVisibility(View.VISIBLE);

                    viewHolder.startDateText.setText(displayDateFormat.format(date));

                } else {
                    viewHolder.startLayout.setVisibility(View.GONE);
                }

                break;
            // The ad row's holder supplies its UnifiedNativeAdView, which bindNativeAd fills.
            case 1:

                AdViewHolder adHolder = (AdViewHolder) holder;
                UnifiedNativeAd ad = (UnifiedNativeAd) items.get(position);
                UnifiedNativeAdView adView = adHolder.getAdView();

                bindNativeAd(ad, adView);
        }
    }

    /**
     * Caches a log row's views, including the start block used only on the last row.
     */
    public class RoadMapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView typeImage;
        public ImageView borderImage;
        public TextView typeName;
        public TextView dateText;
        public TextView costText;
        public LinearLayout startLayout;
        public TextView startDateText;

        public RoadMapViewHolder(View itemView) {
            super(itemView);

            typeImage = (ImageView) itemView.findViewById(R.id.expanse_type_img);
            borderImage = (ImageView) itemView.findViewById(R.id.expanse_type_border_img);
            typeName = (TextView) itemView.findViewById(R.id.expanse_type);
            dateText = (TextView) itemView.findViewById(R.id.expanse_spend_date);
            costText = (TextView) itemView.findViewById(R.id.expanse_cost);

            startLayout = (LinearLayout) itemView.findViewById(R.id.start_lay);
            startDateText = (TextView) itemView.findViewById(R.id.start_date);

            itemView.setOnClickListener(this);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onClick(View view) {
        }
    }
}
