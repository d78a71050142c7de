/*
 * Feeds a RecyclerView with a mixed list of fuel log entries and Google native ads, choosing a row
 * layout by the runtime type of each element. getItemViewType tags each element,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder either formats
 * a Mileage into the log row or hands the ad to bindNativeAd. The host Activity, the item list and
 * the MileageHistory fragment are shared by the adapter and its inner holder: the holder opens a
 * details fragment on tap, and the delete dialog removes records and asks the fragment to reload.
 * The Activity must be a MainActivity, because toasts and ads go through that cast.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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

import app.db.MotoCareHelper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.MileageDetails;
import com.qualemex.fuelog.controller.fragment.MileageHistory;
import com.qualemex.fuelog.model.entity.Mileage;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MileageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for dialogs, fragment transactions and the MainActivity casts below; items must hold
     * only Mileage and UnifiedNativeAd objects, since binding casts every non-ad element to
     * Mileage.
     */
    public Activity activity;
    public List<Object> items;
    public MileageHistory fragment;

    public MileageAdapter(Activity activity, List<Object> items, MileageHistory fragment) {
        this.activity = activity;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 1 marks a native ad row, 0 a fuel log row
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof UnifiedNativeAd) {
            return 1;
        }
        return 0;
    }

    /**
     * Replaces only the list reference and sends no change notification, so rows already on screen
     * keep the old data until the adapter is notified.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }

    /**
     * Fills an ad row from the ad's assets. Headline, body and call to action are always set. Each
     * optional asset is hidden when the ad lacks it and shown again otherwise, which matters
     * because a recycled ad row can keep the visibility a previous ad left.
     */
    public final void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView view) {
        ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) view.getBodyView()).setText(nativeAd.getBody());
        ((Button) view.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the other assets do not shift
            // between ads with and without an icon.
            view.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(icon.getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            view.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            view.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) view.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            view.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            view.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) view.getStoreView()).setText(nativeAd.getStore());
        }

        // The ad supplies the rating as a Double while the RatingBar takes a float, hence
        // floatValue.
        if (nativeAd.getStarRating() == null) {
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) view.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            view.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            view.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attaches the ad only after every asset is populated, so the ad view links the registered
        // asset views with this ad.
        view.setNativeAd(nativeAd);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Any view type other than 1 falls through to the fuel log row, which matches
        // getItemViewType, since it only returns 0 or 1.
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                return new AdViewHolder(itemView);

            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_log_row, parent, false);
                return new MileageViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != 1) {
            final MileageViewHolder mileageViewHolder = (MileageViewHolder) holder;
            final Mileage mileage = (Mileage) items.get(position);
            // Only the first row shows the delete control. The else branch is needed because a
            // recycled holder that was once at position 0 would otherwise keep it visible.
            if (position == 0) {
                mileageViewHolder.deleteView.setVisibility(View.VISIBLE);
            } else {
                mileageViewHolder.deleteView.setVisibility(View.GONE);
            }
            mileageViewHolder.kmsUnitTop.setText(mileage.getKmsUnit());
            mileageViewHolder.kmsUnitBottom.setText(mileage.getKmsUnit());
            // The ##.## pattern prints at most two decimals and drops trailing zeros: 1234.567
            // shows as 1234.57 and 12.0 as 12. With no required integer digit, 0.5 shows as .5.
            mileageViewHolder.fromKms.setText(new DecimalFormat("##.##").format(mileage.getPrevKms()));
            mileageViewHolder.fromKms.setText(new DecimalFormat("##.##").format(mileage.getPrevKms()));
            mileageViewHolder.toKms.setText(new DecimalFormat("##.##").format(mileage.getCurrentKms()));
            // The cost unit goes through Html.fromHtml so an HTML-encoded unit renders as its
            // character; joining the Spanned with a String keeps only its plain text.
            mileageViewHolder.priceFuel.setText(Html.fromHtml(mileage.getCostUnit()) + new DecimalFormat("##.##").format(mileage.getPrice()));
            mileageViewHolder.fuelQty.setText(new DecimalFormat("##.##").format(mileage.getFuelQuantity()) + " " + mileage.getFuelUnit());
            mileageViewHolder.mileageView.setText(new DecimalFormat("##.##").format(mileage.getMileage()) + " " + mileage.getKmsUnit() +"/" + mileage.getFuelUnit());
            mileageViewHolder.perKmsView.setText(new DecimalFormat("##.##").format(mileage.getPerKms()) + " " + Html.fromHtml(mileage.getCostUnit()) +"/" + mileage.getKmsUnit());

            // Dates are stored as year-month-day and shown as day, abbreviated month name and
            // year; the month name follows the default locale.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
            Date notedDate = null;
            try {
                notedDate = sdf1.parse(mileage.getNotedDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The invoice section appears only for entries with an invoice image. It is hidden
            // explicitly otherwise because holders are reused.
            if (mileage.getInvoiceImage() != null) {
                mileageViewHolder.invoiceLayout.setVisibility(View.VISIBLE);
            } else {
                mileageViewHolder.invoiceLayout.setVisibility(View.GONE);
            }
            mileageViewHolder.notedDateView.setText(sdf2.format(notedDate));

            // A new listener is set on every bind so that its captured mileage is the entry this
            // row currently shows.
            mileageViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setMessage("Do you want to delete it?");
                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MotoCareHelper motoCareHelper = new MotoCareHelper(activity);
                            // Deletion is keyed by the entry's vehicle id, passed as an int. The
                            // fragment then reloads its entries so the list reflects the database.
                            motoCareHelper.deleteMileageRecords(mileage.getMotoId().intValue());
                            ((MainActivity) activity).showToast("Fuel log record removed successfully");
                            fragment.loadLogEntries();
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });
        } else {
            bindNativeAd((UnifiedNativeAd) items.get(position),
                    ((AdViewHolder) holder).getAdView());
        }
    }

    /**
     * Inner rather than static so the click handler can read the adapter's items and activity; the
     * whole row is the click target.
     */
    public class MileageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView kmsUnitTop, kmsUnitBottom, fromKms, toKms, priceFuel, fuelQty, mileageView, perKmsView, notedDateView, deleteView;
        public LinearLayout invoiceLayout;

        public MileageViewHolder(View itemView) {
            super(itemView);

            kmsUnitTop = (TextView) itemView.findViewById(R.id.view_log_row_kms_unit_txt);
            kmsUnitBottom = (TextView) itemView.findViewById(R.id.view_log_row_kms_unit_txt1);
            fromKms = (TextView) itemView.findViewById(R.id.from_kms);
            toKms = (TextView) itemView.findViewById(R.id.to_kms);
            priceFuel = (TextView) itemView.findViewById(R.id.price_fuel);
            fuelQty = (TextView) itemView.findViewById(R.id.fuel_qty);
            mileageView = (TextView) itemView.findViewById(R.id.mileage);
            perKmsView = (TextView) itemView.findViewById(R.id.per_kms);
            notedDateView = (TextView) itemView.findViewById(R.id.noted_date);
            invoiceLayout = (LinearLayout) itemView.findViewById(R.id.view_log_row_invoice_lay);
            deleteView = (TextView) itemView.findViewById(R.id.view_log_row_delete_img);

            itemView.setOnClickListener(this);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the tapped entry is looked up by its
            // current position rather than the one it was bound at.
            MileageDetails mileageDetails = MileageDetails.newInstance(((Mileage) items.get(getAdapterPosition())).getMileageId(), false);
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            // Adds the details fragment over fragment_lay and records the transaction on the back
            // stack, so Back removes it and returns to the history list; an ad may be shown after
            // the commit.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
            fragmentTransaction.add(R.id.fragment_lay, mileageDetails);
            fragmentTransaction.addToBackStack("MileageDetailsFrag");
            fragmentTransaction.commit();
            ((MainActivity) activity).maybeShowAd();
        }
    }
}
