/*
 * Immutable holder that pairs a product identifier and type with its details object. All three are
 * fixed at construction and returned unchanged by the getters, and only the details getter is
 * limited to the package.
 */
package unnamed;

/**
 * The class that contains details about purchase-able product.
 */
class ProductInfo
{
    private final String productId;
    private final String productType;
    private final ProductDetails details;

    /**
     * Construct product info.
     *
     * @param productId Product identifier
     * @param productType Product type
     * @param details Details about product
     */
    public ProductInfo(String productId, String productType, ProductDetails details)
    {
        // None of the arguments is checked for null, so the getters return exactly what the
        // constructor was given.
        this.productId = productId;
        this.productType = productType;
        this.details = details;
    }

    /**
     * Get details about product.
     *
     * @return Details about given product
     */
    final ProductDetails getDetails()
    {
        return details;
    }

    /**
     * Product identifier.
     *
     * @return Product identifier
     */
    public String getProductId()
    {
        return productId;
    }

    /**
     * Product type.
     *
     * @return Product type
     */
    public String getProductType()
    {
        return productType;
    }
}
