/*
 * Callback taking a request's error snapshot, whether it committed, and its value.
 */
package channel;

import database.DataValue;
import database.DatabaseSnapshot;

public interface QueryListener {
    void complete(DatabaseSnapshot error, boolean committed, DataValue value);
}
