/*
 * Holds one AdRequest, fixed at construction.
 */
package ads;

public class AdResponse {
    public final AdRequest request;

    public AdResponse(AdRequest request) {
        this.request = request;
    }
}
