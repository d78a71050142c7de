/*
 * Accepts only entries that File.isHidden() reports as visible, such as names without a leading
 * dot on Unix-like systems.
 */
package app.files.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;

public class VisibleFileFilter implements FileFilter, Serializable {


    @Override
    public boolean accept(File file) {
        return !file.isHidden();
    }

}
