// Stand-in for an Android in-app billing product description (the store's billing service is not
// available here).
package unnamed;

/**
 * Carries nothing that the program reads.
 */
public class ProductDetails {
}
