/*
 * Backs a Spinner whose rows show an expense type's tinted icon and name, or a placeholder prompt.
 * The String array given to ArrayAdapter sets the item count, but each row is drawn from types at
 * the same position, so types needs an entry for every index. Closed and drop-down views share
 * getCustomView, which reuses row views through a holder kept in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.model.entity.ExpanseType;

import java.util.List;

public class ExpanseSpinnerAdapter extends ArrayAdapter<String> {

    public Context context;
    public List<ExpanseType> types;

    public ExpanseSpinnerAdapter(Context context, int textViewResourceId, String[] objects, List<ExpanseType> types) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.types = types;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    public class SpinnerViewHolder {
        public TextView nameText;
        public TextView selectText;
        public LinearLayout typeLayout;
        public ImageView iconView;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        SpinnerViewHolder viewHolder;

        // Only a freshly inflated view gets a new holder; a recycled view is expected to carry one
        // in its tag from an earlier call here.
        if (convertView == null) {
            viewHolder = new SpinnerViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.expanse_spinner_row, parent, false);

            viewHolder.nameText =  (TextView) convertView.findViewById(R.id.expanse_type_row_name);
            viewHolder.selectText =  (TextView) convertView.findViewById(R.id.expanse_type_select_view);
            viewHolder.iconView =  (ImageView) convertView.findViewById(R.id.expanse_type_row_img);
            viewHolder.typeLayout =  (LinearLayout) convertView.findViewById(R.id.expanse_type_view);

            convertView.setTag(viewHolder);
        }  else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
        }

        if(types.get(position) != null) {
            // Each branch sets both visibilities because a recycled view may last have shown the
            // other kind of row.
            viewHolder.typeLayout.setVisibility(View.VISIBLE);
            viewHolder.selectText.setVisibility(View.GONE);

            viewHolder.nameText.setText(types.get(position).getExpanseName());
            viewHolder.iconView.setImageResource(types.get(position).getExpanseResource());
            // Color.parseColor throws IllegalArgumentException for a tint string it can't read.
            viewHolder.iconView.setColorFilter(Color.parseColor(types.get(position).getTintColor()));

        } else {
            // a null entry shows the selection placeholder
            viewHolder.typeLayout.setVisibility(View.GONE);
            viewHolder.selectText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
