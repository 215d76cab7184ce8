package socket;

/**
 * A message read in several frames.
 */
public class SocketSession {
    private final StringBuilder text = new StringBuilder();
    private int framesLeft;

    public SocketSession(int frames) {
        framesLeft = frames;
    }

    /** Adds the next frame; true when it was the last. */
    public boolean append(String frame) {
        text.append(frame);
        // With frames 3, the third append returns true; a count of 0 never does.
        return --framesLeft == 0;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
