/*
 * Turns an input into the next CompletedTask and may throw any Exception.
 */
package tasks;

public interface Continuation {
    CompletedTask then(Object input) throws Exception;
}
