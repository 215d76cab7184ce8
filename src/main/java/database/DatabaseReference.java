/*
 * A QueryRef for a path; QueryCallback hands one to its listener.
 */
package database;

import refs.QueryRef;

public class DatabaseReference extends QueryRef {
    public DatabaseReference(String path) {
        super(path);
    }
}
