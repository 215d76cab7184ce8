package futures;

import java.util.concurrent.CompletableFuture;

/**
 * A settable future.
 */
public class Data extends CompletableFuture<Object> {
    public boolean set(Object value) {
        // False when this future already ended; the earlier outcome is kept and this value
        // dropped.
        return complete(value);
    }

    /** Ends this future as the other ends, with its value or its failure. */
    public void setFuture(Data other) {
        other.whenComplete((value, failure) -> {
            if (failure != null) {
                completeExceptionally(failure);
            } else {
                complete(value);
            }
        });
    }
}
