/*
 * Carries the catalogue search sent by searchPartsList: the typed keyword and the product SKU the
 * search is limited to.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;

/**
 * Search of the parts catalogue: keyword (empty: the default list) within a product SKU.
 */
public class PartsQueryDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both strings stay null if not set.
     */
    private String queryWord;
    private String productSku;

    public String getQueryWord() {
        return queryWord;
    }

    public void setQueryWord(String queryWord) {
        this.queryWord = queryWord;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }
}
