/*
 * Holds a query's listener, its reference and its params, all fixed at construction.
 */
package channel;

import refs.QueryRef;

public class QueryTask {
    public final QueryListener listener;
    public final QueryRef ref;
    public final Object params;

    public QueryTask(QueryListener listener, QueryRef ref, Object params) {
        this.listener = listener;
        this.ref = ref;
        this.params = params;
    }
}
