/*
 * Checked exception with a message, thrown when AppSetIdClient.markUsed cannot commit.
 */
package appset;

public class AppSetIdException extends Exception {
    public AppSetIdException(String message) {
        super(message);
    }
}
