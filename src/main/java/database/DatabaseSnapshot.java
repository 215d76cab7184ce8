/*
 * Holds an error message; QueryCallback makes one for each reply whose status is not "ok".
 */
package database;

public class DatabaseSnapshot {
    public final String message;

    public DatabaseSnapshot(String message) {
        this.message = message;
    }
}
