/*
 * Holds an app set ID and its scope number, fixed at construction.
 */
package identity;

public class AppSetIdInfo {
    public final String id;
    public final int scope;

    public AppSetIdInfo(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }
}
