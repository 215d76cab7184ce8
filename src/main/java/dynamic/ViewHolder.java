/*
 * Marker type with no methods, implemented by ViewWrapper.
 */
package dynamic;

public interface ViewHolder {
}
