/*
 * Feeds a RecyclerView with insurance records from a list of MotoInsurance objects, each row
 * showing the start date, a computed expiry date and the cost. The owning ViewInsurance fragment
 * supplies the cost unit and is asked to refresh after a delete. The delete control confirms in a
 * dialog, removes the record by id through MotoCareHelper and shows a toast through the context
 * cast to MainActivity.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.ViewInsurance;
import com.qualemex.fuelog.model.entity.MotoInsurance;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.db.MotoCareHelper;

public class InsuranceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Held as passed; each entry is cast to MotoInsurance on bind.
     */
    public List<Object> items;
    public ViewInsurance fragment;

    public InsuranceAdapter(Context context, List<Object> items, ViewInsurance fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.insurance_row, parent, false);
        return new InsuranceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InsuranceViewHolder viewHolder = (InsuranceViewHolder) holder;

        final MotoInsurance insurance = (MotoInsurance) items.get(position);
        // Dates are stored as yyyy-MM-dd and shown as dd-MMM-yyyy; a ParseException is only
        // printed and leaves date null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        Date date = null;
        try {
            date = dateFormat.parse(insurance.getInsuranceDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.dateText.setText(displayDateFormat.format(date));

        // The calendar uses the default time zone, as the parser does, so the start day is kept
        // while the date is adjusted.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // the policy ends the day before its anniversary
        c.add(Calendar.YEAR, insurance.getInsuranceValidYears());
        // Example: a 15-Mar start with 1 valid year becomes 15-Mar a year later, then 14-Mar. A
        // 29-Feb start plus one year is pinned to 28-Feb by Calendar.add, then becomes 27-Feb.
        // With 0 years, the expiry is the day before the start.
        c.add(Calendar.DATE, -1);

        // From here on, date holds the expiry, not the start.
        date = new java.util.Date(c.getTimeInMillis());

        viewHolder.expiryDateText.setText(displayDateFormat.format(date));
        viewHolder.costText.setText(Html.fromHtml(this.fragment.getCostUnit()) + " " + new DecimalFormat("##.##").format(insurance.getInsuranceCost()));

        // A new listener is set on each bind, so the captured insurance always matches the row
        // shown.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete it?");

                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        MotoCareHelper helper = new MotoCareHelper(context);
                        helper.deleteInsurance(insurance.getInsuranceId());

                        ((MainActivity) context).showToast("Insurance record removed successfully");
                        // Nothing is removed from items here; updating the list after the delete
                        // is left to fragment.refreshInsurance().
                        fragment.refreshInsurance();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Caches a row's views; no click listener is set on the row, so only the delete control takes
     * taps.
     */
    public class InsuranceViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView expiryDateText;
        public TextView costText;
        public TextView deleteButton;

        public InsuranceViewHolder(View itemView) {
            super(itemView);

            dateText = (TextView) itemView.findViewById(R.id.insurance_date);
            costText = (TextView) itemView.findViewById(R.id.insurance_cost);
            // This view receives the computed expiry date, not a year count.
            expiryDateText = (TextView) itemView.findViewById(R.id.insurance_valid_yr);
            deleteButton = (TextView) itemView.findViewById(R.id.insurance_row_delete_img);
        }
    }
}
