package app.files.util;

import com.qualemex.fuelog.R;

import java.io.File;

public class FileTypes {

    public static class FileInfo {

        public int iconRes;
        public String label;

        public FileInfo(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * A folder gives "Folder"; a file gives its extension upper-cased, e.g. "JPG file" for
     * "photo.jpg", or "File" when its name has none.
     */
    public static FileInfo getFileTypeInfo(File file) {
        if (file.isDirectory()) {
            return new FileInfo(R.drawable.ic_folder, "Folder");
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0 && dot < name.length() - 1) {
            return new FileInfo(R.drawable.ic_file, name.substring(dot + 1).toUpperCase() + " file");
        }
        return new FileInfo(R.drawable.ic_file, "File");
    }
}
