/*
 * Backs a Spinner listing vehicles, each row showing the name, the registration number when
 * present, a photo and the average mileage with its distance and fuel units. The String array sets
 * the item count, while every row is drawn from motos at the same index. getView and
 * getDropDownView share getCustomView, which recycles row views through a holder kept in the view
 * tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.model.entity.Moto;

import java.text.DecimalFormat;
import java.util.List;

import app.model.BitmapUtils;

public class MotoSpinnerAdapter extends ArrayAdapter<String> {

    public Context context;
    /**
     * Read by spinner position, so it needs an entry for every index of the String array.
     */
    public List<Moto> motos;

    public MotoSpinnerAdapter(Context context, int textViewResourceId, String[] objects, List<Moto> motos) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.motos = motos;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public class MotoViewHolder {
        public TextView nameText;
        public TextView regNoText;
        public TextView mileageText;
        public ImageView image;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        MotoViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new MotoViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.moto_spinner_row, parent, false);

            viewHolder.nameText =  (TextView) convertView.findViewById(R.id.moto_row_name);
            viewHolder.regNoText =  (TextView) convertView.findViewById(R.id.moto_row_reg_no);
            viewHolder.mileageText =  (TextView) convertView.findViewById(R.id.moto_row_mileage);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.moto_row_img);

            convertView.setTag(viewHolder);
        }  else {
            // A recycled view brings its holder from the tag set when it was first inflated.
            viewHolder = (MotoViewHolder)convertView.getTag();
        }

        viewHolder.nameText.setText(motos.get(position).getMotoName());

        // Null and empty registration numbers both hide the line; GONE also removes its space from
        // the row.
        if(motos.get(position).getRegNo() != null && !motos.get(position).getRegNo().equals("")) {
            viewHolder.regNoText.setText(motos.get(position).getRegNo());
            viewHolder.regNoText.setVisibility(View.VISIBLE);

        } else {
            viewHolder.regNoText.setVisibility(View.GONE);
        }

        if(motos.get(position).getImage() != null) {
            // The stored image is decoded again on every bind, recycled rows included.
            viewHolder.image.setImageBitmap(BitmapUtils.toBitmap(motos.get(position).getImage()));
        } else {
            // A recycled row may still show another vehicle's photo.
            viewHolder.image.setImageResource(R.drawable.ic_default_vehicle);
        }

        // Any nonzero mileage, negative included, is formatted with up to two decimals: 23.456
        // with units km and L reads 23.46 km/L.
        if(motos.get(position).getAverageMileage() != 0 &&  motos.get(position).getAverageMileage() != 0.0) {
            viewHolder.mileageText.setText(new DecimalFormat("##.##").format(motos.get(position).getAverageMileage()) + " " +
                    motos.get(position).getKmsUnit() + "/" + motos.get(position).getFuelUnit());
        } else {
            // Zero is written as a plain 0 with the same units.
            viewHolder.mileageText.setText("0 " + motos.get(position).getKmsUnit() + "/" + motos.get(position).getFuelUnit());
        }

        return convertView;
    }
}
