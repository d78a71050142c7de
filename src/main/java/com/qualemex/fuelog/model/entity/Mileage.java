/*
 * Holds one fuel log entry: odometer readings, price, fuel quantity, a mileage figure, an optional
 * invoice image and unit labels. No method derives one value from another. mileage and per_kms are
 * stored exactly as set, so keeping them consistent with the kms fields is up to the caller.
 * Accessor names differ from field names: getMileageId reads id and getPrevKms reads prev_kms.
 */
package com.qualemex.fuelog.model.entity;

public class Mileage {

    /**
     * id is a boxed Integer, so it can be null before the record has an id, unlike the float
     * fields, which default to 0.
     */
    public Integer id;

    public float mileage;
    public float prev_kms;
    public float current_kms;
    public float price;
    public float per_kms;
    public float fuelQuantity;

    /**
     * The setter stores the caller's array reference, so later changes to that array show through
     * this object.
     */
    public byte [] invoiceImage;
    public String noted_date;

    /**
     * moto_id is also boxed, so null means no vehicle has been set.
     */
    public Integer moto_id;

    /**
     * The unit fields and noted_date are kept as text. Nothing here parses or checks them.
     */
    public String fuelUnit;
    public String kmsUnit;
    public String costUnit;

    //Getter


    public Integer getMileageId() {
        return id;
    }

    public float getMileage() {
        return mileage;
    }

    public float getPrevKms() {
        return prev_kms;
    }

    public String getKmsUnit() {
        return kmsUnit;
    }

    public float getCurrentKms() {
        return current_kms;
    }

    public float getPrice() {
        return price;
    }

    public float getPerKms() {
        return per_kms;
    }
    public float getFuelQuantity() {
        return fuelQuantity;
    }

    public byte [] getInvoiceImage() {
        return invoiceImage;
    }

    public String getNotedDate() {
        return noted_date;
    }

    public Integer getMotoId() {
        return moto_id;
    }

    public String getFuelUnit() {
        return fuelUnit;
    }
    public String getCostUnit() {
        return costUnit;
    }


    //Setter

    public void setMileageId(Integer id) {
        this.id = id;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public void setPrevKms(float prev_kms) {
        this.prev_kms = prev_kms;
    }
    public void setKmsUnit(String kmsUnit) {
        this.kmsUnit = kmsUnit;
    }
    public void setCurrentKms(float current_kms) {
        this.current_kms = current_kms;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPerKms(float per_kms) {
        this.per_kms = per_kms;
    }
    public void setFuelQuantity(float fuelQuantity) {
        this.fuelQuantity = fuelQuantity;
    }

    public void setInvoiceImage(byte [] invoiceImage) {
        this.invoiceImage = invoiceImage;
    }

    public void setNotedDate(String noted_date) {
        this.noted_date = noted_date;
    }

    public void setMotoId(Integer moto_id) {
        this.moto_id = moto_id;
    }

    public void setFuelUnit(String fuelUnit) {
        this.fuelUnit = fuelUnit;
    }
    public void setCostUnit(String costUnit) {
        this.costUnit = costUnit;
    }
}
