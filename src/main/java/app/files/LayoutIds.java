package app.files;

import com.qualemex.fuelog.R;

/**
 * The row layout that FileAdapter inflates.
 */
public class LayoutIds {

    public static final int item_file = R.layout.item_file;
}
