/*
 * Stand-in for the camera SDK's record searcher (the vendor SDK is not served): the device side
 * keeps no recordings, so a search answers "no record" (-139) and lists no files.
 */
package playback.record.search;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

public class RecordSearcher {
    public static final int NO_RECORD = -139;

    public RecordSearcher(Context context) {
    }

    /** Above 0: files found; -102 password, -111 rejected, -112 offline, -139 no record, -144 unsupported. */
    public long startSearch(String connParams, Date_Time start, Date_Time end, int streamType, int p1, int p2, int p3) {
        return NO_RECORD;
    }

    /** The next file found, null at the end. */
    public TVideoFile nextFile() {
        return null;
    }

    public void stopSearch() {
    }
}
