/*
 * Accepts a file only when every filter in the list accepts it, and stops at the first one that
 * rejects it; an empty list accepts every file.
 */
package app.files.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;

public class AndFileFilter implements FileFilter, Serializable {

    public ArrayList<FileFilter> filters;

    public AndFileFilter(ArrayList<FileFilter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(File file) {
        for (FileFilter f : filters) {
            if (!f.accept(file)) {
                return false;
            }
        }
        return true;
    }

}
