/*
 * Holds one payment order: the game fills the product, money, cpOrderId, notify URL and extra data
 * before calling pay, and ChannelApi adds the server's order id and pay type after placing it.
 */
package com.velvonex.base.bean;

/**
 * An order as the game asks for it (cpOrderId, product, money in the game's unit) and as the SDK
 * places it (velvonexOrderId, payType).
 */
public class Order {
    /**
     * Sent as money exactly as set, and 0 if it is never set.
     */
    private int money;
    private String cpOrderId;
    /**
     * Empty until the order is placed. After that it is the key for storage, polling and the
     * success callback.
     */
    private String velvonexOrderId;
    private String payType;
    private String productId;
    private String productName;
    private int productCount;
    private String productDescription;
    /**
     * Sent to the server as notify_url, unchanged.
     */
    private String notifyUrl;
    /**
     * Sent to the server under the key extra.
     */
    private String payExtraData;
    /**
     * These two match the is_arrived and retry_time columns of the order_polling table.
     */
    private boolean arrived;
    private int retryTime;

    public int getMoney() { return money; }
    public void setMoney(int money) { this.money = money; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getVelvonexOrderId() { return velvonexOrderId; }
    public void setVelvonexOrderId(String velvonexOrderId) { this.velvonexOrderId = velvonexOrderId; }
    public String getPayType() { return payType; }
    public void setPayType(String payType) { this.payType = payType; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public int getProductCount() { return productCount; }
    public void setProductCount(int productCount) { this.productCount = productCount; }
    public String getProductDescription() { return productDescription; }
    public void setProductDescription(String productDescription) { this.productDescription = productDescription; }
    public String getNotifyUrl() { return notifyUrl; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public String getPayExtraData() { return payExtraData; }
    public void setPayExtraData(String payExtraData) { this.payExtraData = payExtraData; }
    public boolean isArrived() { return arrived; }
    public void setArrived(boolean arrived) { this.arrived = arrived; }
    public int getRetryTime() { return retryTime; }
    public void setRetryTime(int retryTime) { this.retryTime = retryTime; }
}
