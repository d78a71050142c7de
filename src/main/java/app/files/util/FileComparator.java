/*
 * Puts directories before regular files, then orders by name ignoring case, so a folder "b" comes
 * before a file "a.txt".
 */
package app.files.util;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File objA, File objB) {
        if (objA == objB) return 0;
        if (objA.isDirectory() && objB.isFile()) return -1;
        if (objA.isFile() && objB.isDirectory()) return +1;

        return objA.getName().compareToIgnoreCase(objB.getName());
    }
}
