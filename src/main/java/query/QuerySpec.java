/*
 * Holds a query's params; of is the only way to make one, because the constructor is private.
 */
package query;

public class QuerySpec {
    public final Object params;

    private QuerySpec(Object params) {
        this.params = params;
    }

    public static QuerySpec of(Object params) {
        return new QuerySpec(params);
    }
}
