/*
 * Part of the Play Billing stand-in (see BillingClient): the products whose details are asked, by
 * id and type.
 */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {

    final List<Product> productList;

    private QueryProductDetailsParams(final List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> productList;

        public Builder setProductList(final List<Product> productList) {
            this.productList = productList;
            return this;
        }

        /**
         * Accepts a null or empty list, unlike the library, which throws IllegalArgumentException
         * on an empty one.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productList);
        }
    }

    public static final class Product {
        final String productId;
        final String productType;

        private Product(final String productId, final String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            public Builder setProductId(final String productId) {
                this.productId = productId;
                return this;
            }

            public Builder setProductType(final String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * Unchecked here; the library throws without id or type.
             */
            public Product build() {
                return new Product(productId, productType);
            }
        }
    }
}
