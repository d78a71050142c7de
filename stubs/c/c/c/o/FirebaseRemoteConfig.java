// Stand-in for Firebase remote config (no server here: the values are the defaults read from the app's XML resource).
package c.c.c.o;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.qualemex.fuelog.model.app.MyApplication;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<String, String>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig e() {
        return INSTANCE;
    }

    public void a(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Reads the defaults from an XML resource of entries:
     * &lt;defaultsMap&gt;&lt;entry&gt;&lt;key&gt;..&lt;/key&gt;&lt;value&gt;..&lt;/value&gt;&lt;/entry&gt;&lt;/defaultsMap&gt;.
     * The resources are the application's (set in MyApplication.onCreate).
     */
    public void a(int xmlResId) {
        XmlResourceParser parser = MyApplication.getInstance().getResources().getXml(xmlResId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        defaults.put(key, value);
                    }
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Could not read the remote config defaults", e);
        } finally {
            parser.close();
        }
    }

    /** Fetches and activates: with no server nothing new arrives, so the task succeeds with false. */
    public Task<Boolean> c() {
        return Tasks.forResult(false);
    }

    public boolean a(String key) {
        return Boolean.parseBoolean(c(key).trim());
    }

    /** The value as a whole number, 0 when it is missing or not a number. */
    public long b(String key) {
        try {
            return Long.parseLong(c(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The value, an empty string when the key has none. */
    public String c(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }
}
