/*
 * Shows a vehicle's service records in a RecyclerView with one row type, turning each MotoService
 * into the serviced reading, its date, its cost and when the next service is due. The due reading
 * adds the whole-number interval to the serviced reading. The due date comes from addDays, using
 * the service date and the day interval, and is then reformatted for display. Each row's delete
 * control confirms in a dialog, removes the record through MotoCareHelper and asks
 * ViewServiceHistory to refresh. The context must be a MainActivity for the toast cast.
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

import app.db.MotoCareHelper;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.ViewServiceHistory;
import com.qualemex.fuelog.model.entity.MotoService;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServiceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Object> items;
    public ViewServiceHistory history;

    public ServiceHistoryAdapter(Context context, List<Object> items, ViewServiceHistory viewHistory) {
        this.context = context;
        this.items = items;
        history = viewHistory;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.service_row, parent, false);
        return new ServiceViewHolder(itemView);
    }

    /**
     * Parses a year-month-day string, lets Calendar add num days with rollover across months and
     * years, and formats the result back in the same form. Adding 3 to the 30th of a 31-day month
     * gives the 2nd of the next month. If parsing fails, the Calendar still holds the current
     * time, so the result counts from today.
     */
    public String addDays(String date, int num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DAY_OF_MONTH, num);
        return sdf.format(cal.getTime());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        final ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
        final MotoService service = (MotoService) items.get(position);

        serviceViewHolder.kmsView.setText(new DecimalFormat("##.##").format(service.getServiceKms()) + " " + service.getKmsUnit());
        // Next due reading is the serviced reading plus the whole-number interval: 12000.5 + 3000
        // shows "15000.5".
        serviceViewHolder.nextKmsView.setText(new DecimalFormat("##.##").format(service.getNextKms().intValue() + service.getServiceKms()) + " " + service.getKmsUnit());
        // Unlike the fuel log, the cost puts a space between the decoded unit symbol and the
        // amount, and keeps at most two decimals.
        serviceViewHolder.costView.setText(Html.fromHtml(service.getCostUnit()) +" "+ new DecimalFormat("##.##").format(service.getServiceCost()));

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
        Date dueDate = null;
        try {
            // The due date makes a string round trip: the interval is first truncated to an int,
            // then addDays returns year-month-day text, which is parsed again only so it can be
            // reformatted as day, month name and year.
            dueDate = sdf1.parse(addDays(service.getServiceDate(), service.getNextDays().intValue()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        serviceViewHolder.nextServiceDateView.setText(sdf2.format(dueDate));

        Date serviceDate = null;
        try {
            serviceDate = sdf1.parse(service.getServiceDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        serviceViewHolder.dateView.setText(sdf2.format(serviceDate));

        // Every row gets the delete control, and the listener captures this row's service so the
        // dialog deletes by its service id.
        serviceViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setMessage("Do you want to delete it?");
                alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MotoCareHelper motoCareHelper = new MotoCareHelper(context);
                        motoCareHelper.deleteService(service.getServiceId().intValue());
                        ((MainActivity) context).showToast("Service record removed successfully");
                        // Refreshing through the owning screen reloads the list after the delete.
                        history.refreshService();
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
    }

    /**
     * There is only one row type, so onCreateViewHolder can inflate service_row without checking
     * viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public TextView kmsView, dateView, costView, nextKmsView, nextServiceDateView, deleteView;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            kmsView = (TextView) itemView.findViewById(R.id.serviced_kms);
            dateView = (TextView) itemView.findViewById(R.id.serviced_date);
            costView = (TextView) itemView.findViewById(R.id.service_cost);
            nextKmsView = (TextView) itemView.findViewById(R.id.next_kms);
            // The view found by days_remaining receives the formatted due date, not a count of
            // days.
            nextServiceDateView = (TextView) itemView.findViewById(R.id.days_remaining);
            deleteView = (TextView) itemView.findViewById(R.id.view_service_row_delete_img);
        }
    }
}
