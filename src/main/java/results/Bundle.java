package results;

/**
 * The retry result of a worker whose constraints became unmet.
 */
public class Bundle {
}
