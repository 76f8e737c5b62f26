// Stand-in for an Android in-app billing response (the store's billing service is not available
// here).
package unnamed;

/**
 * A billing response code; 0 is success.
 */
public class BillingResponse {
    private final int code;

    public BillingResponse(int code) {
        this.code = code;
    }

    public boolean isOk() {
        return code == PlayBilling.RESULT_OK;
    }

    public int getResponseCode() {
        return code;
    }
}
