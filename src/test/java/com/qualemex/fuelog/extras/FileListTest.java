/*
 * Builds a folder under the activity's cache directory with visible and dot-prefixed files and
 * folders. It lists that folder through FileUtils.listFiles with filters combined by
 * AndFileFilter. One test binds the result to a FileAdapter in a RecyclerView that is measured and
 * laid out by hand. The assertions show the listing puts folders before files and orders names
 * without regard to case, and that VisibleFileFilter drops names that start with a dot. The
 * adapter labels each row, picks its icon and reports clicks by position.
 */
package com.qualemex.fuelog.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualemex.fuelog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import app.files.adapter.FileAdapter;
import app.files.filter.AndFileFilter;
import app.files.filter.PatternFileFilter;
import app.files.filter.VisibleFileFilter;
import app.files.util.FileUtils;

/**
 * The file list pieces (app.files). Nothing in the app creates a FileAdapter or calls listFiles,
 * so they are driven here as the library pieces they are: a folder listed, then shown in a list.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    /**
     * mkdirs and createNewFile return false if the entry already exists or cannot be made, so each
     * assertTrue also checks the folder started empty.
     */
    private static File folder(Activity activity) throws Exception {
        File dir = new File(activity.getCacheDir(), "docs");
        for (String d : new String[] {"attic", "Bills", ".git"}) assertTrue(new File(dir, d).mkdirs());
        for (String f : new String[] {"b.txt", "A.TXT", ".notes.txt", "photo.jpg", "readme"}) {
            assertTrue(new File(dir, f).createNewFile());
        }
        return dir;
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    /**
     * Both filters must accept a file. The pattern is compiled case-insensitive, so ".*\\.txt"
     * also matches "A.TXT".
     */
    private static FileFilter visibleMatching(String regex, boolean matchDirectories) {
        return new AndFileFilter(new ArrayList<FileFilter>(Arrays.asList(new VisibleFileFilter(),
                new PatternFileFilter(Pattern.compile(regex, Pattern.CASE_INSENSITIVE), matchDirectories))));
    }

    @Test
    public void listsFolderAndShowsEachWithLabelIconAndClick() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File dir = folder(activity);
        // With matchDirectories false, folders pass whatever the pattern says. The two
        // dot-prefixed entries are dropped as hidden, and the regex keeps the .txt, .jpg and
        // readme files.
        List<File> files = FileUtils.listFiles(dir.getPath(), visibleMatching(".*\\.txt|.*\\.jpg|readme", false));
        assertEquals(Arrays.asList("attic", "Bills", "A.TXT", "b.txt", "photo.jpg", "readme"), names(files));

        // A one-element array lets the anonymous listener write the clicked position back to the
        // test.
        final int[] clicked = {-1};
        FileAdapter adapter = new FileAdapter(activity, files);
        adapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                clicked[0] = position;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at 480 by 2000 px gives the RecyclerView room to create a child
        // view for all six rows, so getChildAt can reach each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        // Subtitles are expected to read "Folder" for directories, the extension in upper case
        // plus " file" for named types, and plain "File" when there is no extension.
        String[][] rows = {{"attic", "Folder"}, {"Bills", "Folder"}, {"A.TXT", "TXT file"},
                {"b.txt", "TXT file"}, {"photo.jpg", "JPG file"}, {"readme", "File"}};
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.item_file_title)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.item_file_subtitle)).getText().toString());
            int icon = shadowOf(((ImageView) row.findViewById(R.id.item_file_image)).getDrawable()).getCreatedFromResId();
            assertEquals(i < 2 ? R.drawable.ic_folder : R.drawable.ic_file, icon);
        }
        // Row 4 is photo.jpg, and its click reports position 4 to the listener.
        list.getChildAt(4).performClick();
        assertEquals(4, clicked[0]);
    }

    @Test
    public void filterRulesAndUnreadablePaths() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File dir = folder(activity);
        // matchDirectories: folders must match the pattern too; matches() takes the whole name
        assertEquals(Arrays.asList("A.TXT", "b.txt"), names(FileUtils.listFiles(dir.getPath(), visibleMatching(".*\\.txt", true))));
        // "txt" must match a whole name, which no file does, so only the two folders pass.
        assertEquals(Arrays.asList("attic", "Bills"), names(FileUtils.listFiles(dir.getPath(), visibleMatching("txt", false))));
        // no filter in the And list: everything, hidden ones included
        assertEquals(Arrays.asList(".git", "attic", "Bills", ".notes.txt", "A.TXT", "b.txt", "photo.jpg", "readme"),
                names(FileUtils.listFiles(dir.getPath(), new AndFileFilter(new ArrayList<FileFilter>()))));
        // a missing folder gives an empty list
        assertTrue(FileUtils.listFiles(new File(dir, "missing").getPath(), new VisibleFileFilter()).isEmpty());
    }
}
