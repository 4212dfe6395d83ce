/*
 * Holds one giving-history record on top of the shared RecentEntry data: payment brand, last card
 * digits, currency code, amount, payment type, status, refund flag, location and fund. It can be
 * passed between components as a Parcelable. A fresh item starts from a Church with all of its own
 * fields null or false, and the setters fill them in. A restored item comes from CREATOR, which
 * calls the Parcel constructor. The parcel layout is positional, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, with the superclass part first.
 */
package com.vallenor.library.features.thub;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;

public class GivingHistoryItem extends RecentEntry {
    /**
     * Marks this entry as belonging to the giving-history area type.
     */
    @Override
    public String getAreaType() {
        return "giving-history";
    }

    private String brand;
    private String card4;
    private String currency;
    /**
     * Boxed so that an unknown amount can stay null; the list row then shows an empty amount.
     */
    private Double amount;
    private String paymentType;
    private String status;
    private boolean refunded;
    private String location;
    private String fund;

    /**
     * Restores from a Parcel; the RecentEntry state is restored, then this item's own fields.
     */
    public GivingHistoryItem(Parcel in) {
        super(in);
        brand = in.readString();
        card4 = in.readString();
        currency = in.readString();
        // readValue pairs with writeValue, which records a type marker, so a null amount survives
        // the round trip.
        amount = (Double) in.readValue(Double.class.getClassLoader());
        paymentType = in.readString();
        status = in.readString();
        // The flag travels as an int: 1 for true, 0 for false.
        refunded = in.readInt() != 0;
        location = in.readString();
        fund = in.readString();
    }

    /**
     * Leaves every field of this class at null or false until the setters fill it.
     */
    public GivingHistoryItem(Church church) {
        super(church);
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCard4() {
        return card4;
    }

    public void setCard4(String card4) {
        this.card4 = card4;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isRefunded() {
        return refunded;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    /**
     * Writes the superclass state, then brand, card4, currency, amount, payment type, status,
     * refunded, location and fund. It must stay in step with the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(brand);
        dest.writeString(card4);
        dest.writeString(currency);
        dest.writeValue(amount);
        dest.writeString(paymentType);
        dest.writeString(status);
        dest.writeInt(refunded ? 1 : 0);
        dest.writeString(location);
        dest.writeString(fund);
    }

    /**
     * Required by the Parcelable contract; Android finds this static field by name to rebuild
     * items from a Parcel.
     */
    public static final Parcelable.Creator<GivingHistoryItem> CREATOR = new Parcelable.Creator<GivingHistoryItem>() {

        @Override
        public GivingHistoryItem createFromParcel(Parcel in) {
            return new GivingHistoryItem(in);
        }

        @Override
        public GivingHistoryItem[] newArray(int size) {
            return new GivingHistoryItem[size];
        }
    };
}
