/*
 * Lists the entries of a directory that pass a filter, sorted by FileComparator, and works out
 * parent paths.
 */
package app.files.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtils {

    public static List<File> listFiles(String path, FileFilter filter) {
        File dir = new File(path);

        File[] listFiles = dir.listFiles(filter);

        // listFiles returns null when the path is not a directory or cannot be read.
        if(listFiles == null) {
            return new ArrayList<File>();
        }

        List<File> files = Arrays.asList(listFiles);

        Collections.sort(files, new FileComparator());

        return files;
    }


    public static String getParentPath(String currentPath) {
        // Cuts at the last slash: "/sdcard/Docs" gives "/sdcard", "/sdcard" gives "", and a path
        // with no "/" throws StringIndexOutOfBoundsException.
        return currentPath.substring(0, currentPath.lastIndexOf("/"));
    }

}
