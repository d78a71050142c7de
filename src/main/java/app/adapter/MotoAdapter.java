/*
 * Supplies the vehicle list rows for a BaseAdapter-backed list, recycling rows through a holder
 * kept in each view's tag. Each bind fills the name, an optional registration number and either
 * the photo or a default icon. It then wires two actions: the delete control asks the ViewMoto
 * listener to confirm deletion, and a tap on the row opens AddMoto for that vehicle on the back
 * stack. The Activity must be a MainActivity for the ad call after navigation.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.BitmapUtils;

import com.qualemex.fuelog.R;
import com.qualemex.fuelog.controller.MainActivity;
import com.qualemex.fuelog.controller.fragment.AddMoto;
import com.qualemex.fuelog.controller.fragment.ViewMoto;
import com.qualemex.fuelog.model.entity.Moto;

import java.util.List;

public class MotoAdapter extends BaseAdapter {
    public Activity activity;
    public List<Moto> motos;
    public ViewMoto listener;

    public MotoAdapter(Activity activity, List<Moto> motos, ViewMoto listener) {
        this.activity = activity;
        this.motos = motos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return motos.size();
    }

    /**
     * getView reads motos directly and never calls these; they return null and 0 for every
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MotoViewHolder motoViewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a holder stored as the tag. Otherwise the tag gives back the holder
        // already built for that row.
        if (convertView == null) {
            motoViewHolder = new MotoViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.view_moto_row, null);

            motoViewHolder.imageView = (ImageView) row.findViewById(R.id.view_moto_img);
            motoViewHolder.nameView = (TextView) row.findViewById(R.id.view_moto_name);
            motoViewHolder.regNoView = (TextView) row.findViewById(R.id.view_moto_reg_no);
            motoViewHolder.deleteView = (TextView) row.findViewById(R.id.view_moto_delete);

            row.setTag(motoViewHolder);
        } else {
            motoViewHolder = (MotoViewHolder) row.getTag();
        }
        motoViewHolder.nameView.setText(motos.get(position).getMotoName());
        // The registration line is shown only for a non-null, non-empty value and hidden
        // otherwise, so a reused row never shows the previous vehicle's number.
        if (motos.get(position).getRegNo() != null && !motos.get(position).getRegNo().equals("")) {
            motoViewHolder.regNoView.setText(motos.get(position).getRegNo());
            motoViewHolder.regNoView.setVisibility(View.VISIBLE);
        } else {
            motoViewHolder.regNoView.setVisibility(View.GONE);
        }
        if (motos.get(position).getImage() != null) {
            Bitmap bitmap = BitmapUtils.toBitmap(motos.get(position).getImage());
            motoViewHolder.imageView.setImageBitmap(bitmap);
        } else {
            // A recycled row may still show another vehicle's photo.
            motoViewHolder.imageView.setImageResource(R.drawable.ic_default_vehicle);
        }

        // Both listeners are replaced on every call so their captured position belongs to the
        // vehicle now shown, not the one the recycled row first held.
        motoViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirmDelete(motos.get(position).getMotoId().intValue());
            }
        });

        row.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                // The vehicle id is passed as stored, unlike confirmDelete, which receives its int
                // value.
                AddMoto addMoto = AddMoto.newInstance(motos.get(position).getMotoId());
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
                fragmentTransaction.add(R.id.fragment_lay, addMoto);
                fragmentTransaction.addToBackStack("mAddMotoFrag");
                fragmentTransaction.commit();
                ((MainActivity) activity).maybeShowAd();
            }
        });

        return row;
    }

    public class MotoViewHolder {
        public TextView nameView, regNoView, deleteView;
        public ImageView imageView;

        public MotoViewHolder() {}
    }
}
