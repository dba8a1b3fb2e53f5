/*
 * A plain mutable record of one purchase order, with nine string fields, each public and each with
 * a matching getter and setter. Values are stored as given, without parsing or validation, so
 * unset fields read as null.
 */
package com.cyleren.sdk.third;

public class ThirdOrderInfo {
    public String orderId;
    public String productId;
    public String purchaseToken;
    public String transactionId;
    public String receiptData;
    public String currency;
    /**
     * The amount is kept as text rather than a number, so callers must parse it before doing any
     * arithmetic and must handle a null or malformed value.
     */
    public String amount;
    public String channel;
    public String status;

    /**
     * The getters hand back the stored string unchanged, including null for a field that was never
     * assigned.
     */
    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The setters replace the current value without checks; null clears a field, and later calls
     * overwrite earlier ones.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
