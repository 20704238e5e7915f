/*
 * Holds the PurchaseKey returned by requestPurchase; the check and validate purchase calls take a
 * field with the same name.
 */
package com.renvotec.apiprovider.models;

public class PurchaseRequest {
    private String PurchaseKey;

    public String getPurchaseKey() {
        return PurchaseKey;
    }

    public void setPurchaseKey(String purchaseKey) {
        PurchaseKey = purchaseKey;
    }
}
