/*
 * Holds one value for each column of the payment table, built around a media id; PaymentStatus
 * supplies the text labels for payment states.
 */
package com.selmetix.plus.data;

// simple pojo class with getter and setter
public class PaymentRecord {

    private String mediaId, paymentCode;
    private long quota;
    private String productName, priceAmount;
    private String userId;
    private String creditAmount, messageId, mediaUrl, priceCurrency;
    private int billingStatus;
    private boolean sentToServer, free;

    /**
     * mediaId has no setter, so a record's key is fixed once constructed.
     */
    public PaymentRecord(String mediaId) {
        this.mediaId = mediaId;
    }


    public String getMediaId() {
        return mediaId;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    /**
     * free arrives as the integer flag from the table; only exactly 1 gives true, so 0 and any
     * other value, such as 2 or -1, give false.
     */
    public void setFree(long free) {
        this.free = free == 1;
    }

    public boolean isFree() {
        return free;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public long getQuota() {
        return quota;
    }

    /**
     * Kept as a long to match the integer quota column, which defaults to 0.
     */
    public void setQuota(long quota) {
        this.quota = quota;
    }

    public void setPaymentCode(String code) {
        this.paymentCode = code;
    }

    public boolean isSentToServer() {
        return sentToServer;
    }

    public void setSentToServer(boolean sentToServer) {
        this.sentToServer = sentToServer;
    }

    public void setBillingStatus(int billingStatus) {
        this.billingStatus = billingStatus;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    /**
     * Each label equals its constant's name, so toString returns the same text as name(), for
     * example PENDING gives "PENDING".
     */
    public enum PaymentStatus {
        SUCCESS("SUCCESS"), FAILED("FAILED"), PENDING("PENDING");

        private final String label;

        PaymentStatus(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
