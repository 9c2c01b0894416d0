/*
 * Value holder pairing a product id with its price text, with equality and hashing over both
 * fields.
 */
package app.story;

import kotlin.jvm.internal.Intrinsics;

public final class ProductDetailsData {
    public final String productId;
    public final String price;

    public ProductDetailsData(String productId, String str) {
        // Only price is null-checked here; productId is stored as given.
        Intrinsics.checkNotNullParameter(str, "price");
        this.productId = productId;
        this.price = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductDetailsData)) {
            return false;
        }
        ProductDetailsData productDetailsData = (ProductDetailsData) obj;
        return Intrinsics.areEqual(this.productId, productDetailsData.productId) && Intrinsics.areEqual(this.price, productDetailsData.price);
    }

    public final int hashCode() {
        // Combines the two field hashes with the usual multiplier 31, so objects equal under
        // equals hash alike.
        return (this.productId.hashCode() * 31) + this.price.hashCode();
    }

    public final String toString() {
        return "ProductDetailsData(id=" + this.productId + ", price=" + this.price + ")";
    }
}
