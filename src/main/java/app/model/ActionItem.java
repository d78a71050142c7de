/*
 * Plain holder that pairs an Intent with a display title and icon.
 */
package app.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ActionItem {

	public Intent intent;

	public CharSequence title;
	
	public Drawable icon;
	
}
