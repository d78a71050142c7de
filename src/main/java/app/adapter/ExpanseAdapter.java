/*
 * Feeds a RecyclerView with general expense rows from a list of Expanse objects, each row showing
 * its type's icon, tinted name, date and cost. Type details come from
 * AppConstants.getGeneralExpenseTypes(), and the cost unit comes from the owning ViewExpanse
 * fragment. Tapping a row opens AddExpanse for that record on the back stack. The delete control
 * confirms in a dialog, deletes through MotoCareHelper and then asks the fragment to reload. The
 * context is cast to MainActivity for toasts and ads.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.AddExpanse;
import com.qualemex.fuelog.controller.fragment.ViewExpanse;
import com.qualemex.fuelog.model.entity.Expanse;
import com.qualemex.fuelog.model.entity.ExpanseType;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.db.MotoCareHelper;
import app.model.AppConstants;

public class ExpanseAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Stored as passed, not copied, so any change the caller makes to this list is what
     * getItemCount and binding see; every entry is cast to Expanse.
     */
    public List<Object> items;
    /**
     * Supplies the cost unit, the selected vehicle id and the reload after a delete.
     */
    public ViewExpanse fragment;

    public ExpanseAdapter(Context context, List<Object> items, ViewExpanse fragment) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expanse_row, parent, false);
        return new ExpanseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpanseViewHolder viewHolder = (ExpanseViewHolder) holder;

        final Expanse expanse = (Expanse) items.get(position);
        // Stored dates are yyyy-MM-dd strings and are shown as dd-MMM-yyyy, with a short month
        // name in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        Date date = null;
        try {
            // A ParseException is only printed, and date stays null.
            date = dateFormat.parse(expanse.getExpanseDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // general expense type ids start at 4 and slot 0 of their list is empty: index = id - 3
        viewHolder.typeIcon.setImageResource(AppConstants.getGeneralExpenseTypes().get(expanse.getExpanseType() - 3).getExpanseResource());
        // The tint string goes through Color.parseColor, which accepts #RRGGBB, #AARRGGBB or a
        // color name and throws IllegalArgumentException otherwise.
        viewHolder.typeIcon.setColorFilter(Color.parseColor(AppConstants.getGeneralExpenseTypes().get(expanse.getExpanseType() - 3).getTintColor()));
        viewHolder.typeName.setText(AppConstants.getGeneralExpenseTypes().get(expanse.getExpanseType() - 3).getExpanseName());
        viewHolder.typeName.setTextColor(Color.parseColor(AppConstants.getGeneralExpenseTypes().get(expanse.getExpanseType() - 3).getTintColor()));

        viewHolder.dateText.setText(displayDateFormat.format(date));
        // DecimalFormat("##.##") keeps at most two fraction digits and drops trailing zeros, so
        // 12.346 shows as 12.35 and 40.0 as 40; the unit string is parsed as HTML, so entities in
        // it render as symbols.
        viewHolder.costText.setText(Html.fromHtml(this.fragment.getCostUnit()) + " " + new DecimalFormat("##.##").format(expanse.getExpanseCost()));

        // A new listener is set on each bind and replaces the one from the holder's previous item,
        // so the captured expanse is always the one this row shows.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete it?");

                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        MotoCareHelper helper = new MotoCareHelper(context);
                        helper.deleteExpanse(expanse.getExpanseId(), expanse.getExpanseType(), expanse.getMotoId());

                        ((MainActivity) context).showToast("Expense record removed successfully");
                        // Nothing is removed from items here; bringing the list up to date after
                        // the delete is left to fragment.loadExpenses().
                        fragment.loadExpenses();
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
     * Caches a row's views and handles taps on the whole row, which open the tapped record in
     * AddExpanse.
     */
    public class ExpanseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView typeName;
        public ImageView typeIcon;
        public TextView dateText;
        public TextView costText;
        public TextView deleteButton;

        public ExpanseViewHolder(View itemView) {
            super(itemView);

            typeIcon = (ImageView) itemView.findViewById(R.id.expanse_type_img);
            typeName = (TextView) itemView.findViewById(R.id.expanse_type);
            dateText = (TextView) itemView.findViewById(R.id.expanse_spend_date);
            costText = (TextView) itemView.findViewById(R.id.expanse_cost);
            deleteButton = (TextView) itemView.findViewById(R.id.expanse_row_delete_img);

            itemView.setOnClickListener(this);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onClick(View view) {

            // context must be a MainActivity for the ad call, or the cast throws
            // ClassCastException.
            FragmentTransaction transaction = fragment.getActivity().getFragmentManager().beginTransaction();
            // getAdapterPosition() reads the row's position in the current data, not the position
            // it was bound at.
            AddExpanse addExpanse = AddExpanse.newInstance(fragment.getSelectedMotoId(), ((Expanse)items.get(getAdapterPosition())).getExpanseId());

            // The four animations are for enter, exit, pop-enter and pop-exit; the last two play
            // when Back pops this transaction.
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
            transaction.add(R.id.fragment_lay, addExpanse);
            // With the transaction on the back stack, Back removes AddExpanse and returns to the
            // list.
            transaction.addToBackStack("mAddExpanseFrag");
            transaction.commit();

            ((MainActivity) context).maybeShowAd();
        }
    }
}
