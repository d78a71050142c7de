package app.files.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Pattern;

public class PatternFileFilter implements FileFilter, Serializable {

    public Pattern pattern;
    public boolean onlyFiles;

    public PatternFileFilter(Pattern pattern, boolean onlyFiles) {
        this.pattern = pattern;
        this.onlyFiles = onlyFiles;
    }

    @Override
    public boolean accept(File file) {
        // Directories pass regardless of the pattern unless onlyFiles is set. matches() must cover
        // the whole name, so "txt" does not accept "a.txt".
        return (file.isDirectory() && !this.onlyFiles) || this.pattern.matcher(file.getName()).matches();
    }

}
