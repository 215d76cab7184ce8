/*
 * Holds a slash-separated path and splits it into its non-empty segments.
 */
package channel;

import java.util.ArrayList;

public class ChannelState {
    public final String path;

    public ChannelState(String path) {
        this.path = path;
    }

    /** The path's segments. */
    public ArrayList<String> toPathList() {
        ArrayList<String> segments = new ArrayList<>();
        // Empty pieces are dropped, so "/users//7/" gives [users, 7] and "" gives an empty list.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }
}
