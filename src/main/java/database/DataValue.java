/*
 * Holds one value of any type, fixed at construction; it may be null.
 */
package database;

public class DataValue {
    public final Object value;

    public DataValue(Object value) {
        this.value = value;
    }
}
