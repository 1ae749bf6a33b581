/*
 * Carries one order through the engineer's screens. Setters fill it from the order services,
 * writeToParcel and the Parcel constructor move it between screens, and equals and hashCode let
 * lists and sets recognise the same order again. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and the two must change together or every later
 * field is read as the wrong value. Only orderId and imOrderId take part in equality, so two
 * copies with different states, dates or customer data still count as one order.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One order on the engineer's order lists (install, after-sale and clean service orders), as the
 * order services send it. Parcelable so a screen can hand it to the next one. Two orders are
 * equal when both their order ids and their engineer-side order ids (imOrderId) are equal, so an
 * order reloaded from the server matches the one shown before.
 */
public class OrderInfo implements Parcelable {

    /**
     * Together with imOrderId this is the order's identity. Changing either while the order sits
     * in a HashSet or is used as a HashMap key leaves it under its old hash, where lookups no
     * longer find it.
     */
    private String orderId;
    private String imOrderId;
    private String orderType;
    private String opType;
    /**
     * Int fields default to 0 and string fields to null when a reply leaves them out. The parcel
     * carries both, nulls included, so the receiving screen sees the same gaps.
     */
    private int orderState;
    private int isFast;
    /**
     * The only boolean; the parcel carries it as one byte, 1 or 0.
     */
    private boolean newOrder;
    private String serviceDate;
    private String serviceTime;
    private String billChannel;
    private String billWay;
    private String customerName;
    private String customerMobile;
    private String customerPhone;
    private String customerAddress;
    private String schedueCustomerMobile;
    private String oneShopFlag;
    private String productSKU;
    private String productcategory;
    private String productcategoryName;
    private String productBrandName;
    private int freeinstall;
    private String orderOrderStatusName;
    private String orderModifyDate;
    private int isPunch;
    private int isCanCancel;
    private String deliveryTime;
    private int deliveryStatus;
    private String deliveryInfo;

    /**
     * No-argument constructor for code that fills the order through its setters, such as a JSON
     * parser.
     */
    public OrderInfo() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, field for field in the same order. A Parcel has
     * no field names, so reading one value too early or too late shifts every later field; for
     * example, swapping orderType and opType here would give each the other's value.
     */
    protected OrderInfo(Parcel in) {
        orderId = in.readString();
        imOrderId = in.readString();
        orderType = in.readString();
        opType = in.readString();
        orderState = in.readInt();
        isFast = in.readInt();
        // Any non-zero byte is true; writeToParcel only ever writes 1 or 0.
        newOrder = in.readByte() != 0;
        serviceDate = in.readString();
        serviceTime = in.readString();
        billChannel = in.readString();
        billWay = in.readString();
        customerName = in.readString();
        customerMobile = in.readString();
        customerPhone = in.readString();
        customerAddress = in.readString();
        schedueCustomerMobile = in.readString();
        oneShopFlag = in.readString();
        productSKU = in.readString();
        productcategory = in.readString();
        productcategoryName = in.readString();
        productBrandName = in.readString();
        freeinstall = in.readInt();
        orderOrderStatusName = in.readString();
        orderModifyDate = in.readString();
        isPunch = in.readInt();
        isCanCancel = in.readInt();
        // The last three fields end both lists; a new field appended after deliveryInfo in both
        // methods leaves every earlier position unchanged.
        deliveryTime = in.readString();
        deliveryStatus = in.readInt();
        deliveryInfo = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getImOrderId() {
        return imOrderId;
    }

    public void setImOrderId(String imOrderId) {
        this.imOrderId = imOrderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getIsFast() {
        return isFast;
    }

    public void setIsFast(int isFast) {
        this.isFast = isFast;
    }

    /**
     * The flag's accessors are named isNew and setNew rather than after the field, so code going
     * through accessors sees a property called new.
     */
    public boolean isNew() {
        return newOrder;
    }

    public void setNew(boolean newOrder) {
        this.newOrder = newOrder;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getBillChannel() {
        return billChannel;
    }

    public void setBillChannel(String billChannel) {
        this.billChannel = billChannel;
    }

    public String getBillWay() {
        return billWay;
    }

    public void setBillWay(String billWay) {
        this.billWay = billWay;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getSchedueCustomerMobile() {
        return schedueCustomerMobile;
    }

    public void setSchedueCustomerMobile(String schedueCustomerMobile) {
        this.schedueCustomerMobile = schedueCustomerMobile;
    }

    public String getOneShopFlag() {
        return oneShopFlag;
    }

    public void setOneShopFlag(String oneShopFlag) {
        this.oneShopFlag = oneShopFlag;
    }

    public String getProductSKU() {
        return productSKU;
    }

    public void setProductSKU(String productSKU) {
        this.productSKU = productSKU;
    }

    public String getProductcategory() {
        return productcategory;
    }

    public void setProductcategory(String productcategory) {
        this.productcategory = productcategory;
    }

    public String getProductcategoryName() {
        return productcategoryName;
    }

    public void setProductcategoryName(String productcategoryName) {
        this.productcategoryName = productcategoryName;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public int getFreeinstall() {
        return freeinstall;
    }

    public void setFreeinstall(int freeinstall) {
        this.freeinstall = freeinstall;
    }

    public String getOrderOrderStatusName() {
        return orderOrderStatusName;
    }

    public void setOrderOrderStatusName(String orderOrderStatusName) {
        this.orderOrderStatusName = orderOrderStatusName;
    }

    public String getOrderModifyDate() {
        return orderModifyDate;
    }

    public void setOrderModifyDate(String orderModifyDate) {
        this.orderModifyDate = orderModifyDate;
    }

    public int getIsPunch() {
        return isPunch;
    }

    public void setIsPunch(int isPunch) {
        this.isPunch = isPunch;
    }

    public int getIsCanCancel() {
        return isCanCancel;
    }

    public void setIsCanCancel(int isCanCancel) {
        this.isCanCancel = isCanCancel;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(String deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal at once; the instanceof test below also rejects null, so
        // equals(null) is false.
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class check, so a subclass instance with the same two ids
        // counts as equal.
        if (!(o instanceof OrderInfo)) {
            return false;
        }
        OrderInfo other = (OrderInfo) o;
        // Objects.equals treats two nulls as equal: ids (A, null) and (A, null) match, while (A,
        // B) and (A, null) do not.
        return Objects.equals(orderId, other.orderId) && Objects.equals(imOrderId, other.imOrderId);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, so equal orders always share a hash code.
        return Objects.hash(orderId, imOrderId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of OrderInfo(Parcel); a field added to one must
        // be added at the same place in the other.
        dest.writeString(orderId);
        dest.writeString(imOrderId);
        dest.writeString(orderType);
        dest.writeString(opType);
        dest.writeInt(orderState);
        dest.writeInt(isFast);
        // The boolean goes as a byte, 1 for true and 0 for false, matching the readByte check on
        // the other side.
        dest.writeByte((byte) (newOrder ? 1 : 0));
        dest.writeString(serviceDate);
        dest.writeString(serviceTime);
        dest.writeString(billChannel);
        dest.writeString(billWay);
        dest.writeString(customerName);
        dest.writeString(customerMobile);
        dest.writeString(customerPhone);
        dest.writeString(customerAddress);
        dest.writeString(schedueCustomerMobile);
        dest.writeString(oneShopFlag);
        dest.writeString(productSKU);
        dest.writeString(productcategory);
        dest.writeString(productcategoryName);
        dest.writeString(productBrandName);
        dest.writeInt(freeinstall);
        dest.writeString(orderOrderStatusName);
        dest.writeString(orderModifyDate);
        dest.writeInt(isPunch);
        dest.writeInt(isCanCancel);
        dest.writeString(deliveryTime);
        dest.writeInt(deliveryStatus);
        dest.writeString(deliveryInfo);
    }

    /**
     * The platform finds this static field by name to rebuild orders from a parcel.
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the asked size.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
