package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualemex.fuelog.R;

import java.util.ArrayList;

import app.model.ActionItem;

/**
 * Adapter for a list of ActionItem rows, each shown as an icon and a title in
 * R.layout.croping_layout.
 */
public class IconItemAdapter extends ArrayAdapter<ActionItem> {
	
	public ArrayList<ActionItem> items;
	public LayoutInflater inflater;
	
	/**
	* IconItemAdapter constructor
	* 
	* @param context 
	* @param items
	*/
	public IconItemAdapter(Context context, ArrayList<ActionItem> items) {
		// getView inflates this layout itself, so the resource passed to super is only its
		// default.
		super(context, R.layout.croping_layout, items);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	* get view for selected image control (R.layout.croping_layout) 
	*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		/** Create a new View */
		if (convertView == null)
		{    
			// With a null root, the layout's own root layout params are ignored; a recycled
			// convertView is reused as it is.
			convertView = inflater.inflate(R.layout.croping_layout, null);
		}
		
		/** Set data to Selected Image Controls */
		ActionItem item = items.get(position);
		if(item != null)
		{
	        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
	        imgIcon.setImageDrawable( item.icon );
	        
	        TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
	        txtName.setText( item.title );
		} 
		else
		{
			return null;
		} 
		
		/** Return back to Parent View */
		return (convertView);
	}
}
