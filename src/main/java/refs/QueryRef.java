/*
 * Base reference holding a slash-separated path, fixed at construction.
 */
package refs;

public class QueryRef {
    public final String path;

    public QueryRef(String path) {
        this.path = path;
    }
}
