package app.files;

import com.qualemex.fuelog.R;

/**
 * Ids of the views in the item_file layout that FileAdapter binds.
 */
public class ViewIds {

    public static final int item_file_image = R.id.item_file_image;
    public static final int item_file_title = R.id.item_file_title;
    public static final int item_file_subtitle = R.id.item_file_subtitle;
}
