package app.files.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.regex.Pattern;

public class PatternFileFilter implements FileFilter, Serializable {

    public Pattern pattern;
    public boolean matchDirectories;

    public PatternFileFilter(Pattern pattern, boolean matchDirectories) {
        this.pattern = pattern;
        this.matchDirectories = matchDirectories;
    }

    @Override
    public boolean accept(File file) {
        // Directories pass regardless of the pattern unless matchDirectories is set. matches() must
        // cover the whole name, so "txt" does not accept "a.txt".
        return (file.isDirectory() && !this.matchDirectories) || this.pattern.matcher(file.getName()).matches();
    }

}
