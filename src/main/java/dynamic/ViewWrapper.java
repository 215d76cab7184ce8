/*
 * Wraps any object; unwrap casts its argument, so a holder that is not a ViewWrapper throws
 * ClassCastException.
 */
package dynamic;

public class ViewWrapper implements ViewHolder {
    private final Object wrapped;

    public ViewWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static Object unwrap(ViewHolder holder) {
        return ((ViewWrapper) holder).wrapped;
    }
}
