package com.selmetix.plus.api;

/**
 * The constructor and setter keep nothing, so this object carries no data.
 */
public class PurchaseReport {
    public PurchaseReport(String mediaId, String userId) {

    }

    public void setPurchased(boolean purchased) {

    }
}
