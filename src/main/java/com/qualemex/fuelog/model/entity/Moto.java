/*
 * Holds one vehicle's profile: name, registration, unit labels, an average mileage, a reserve flag
 * and an image. The fields are public alongside getters and setters that touch the same values,
 * and nothing is validated or converted.
 */
package com.qualemex.fuelog.model.entity;

public class Moto {

    public Integer id;

    public String moto_name;
    public String regNo;

    public String fuelUnit;
    public String kmsUnit;
    public String costUnit;
    public float averageMileage;
    /**
     * hasReserve is an Integer rather than a boolean, so callers read it as a number, and it may
     * also be null.
     */
    public Integer hasReserve;
    /**
     * The image array is kept by reference, through both the field and setImage.
     */
    public byte [] image;

    //Getter


    public Integer getMotoId() {
        return id;
    }

    public String getMotoName() {
        return moto_name;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getFuelUnit() {
        return fuelUnit;
    }

    public Integer getHasReserve() {
        return hasReserve;
    }
    public float getAverageMileage() {
        return averageMileage;
    }
    public byte [] getImage() {
        return image;
    }

    public String getKmsUnit() {
        return kmsUnit;
    }

    public String getCostUnit() {
        return costUnit;
    }

    //Setter

    public void setMotoId(Integer id) {
        this.id = id;
    }

    public void setMotoName(String moto_name) {
        this.moto_name = moto_name;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public void setFuelUnit(String fuelUnit) {
        this.fuelUnit = fuelUnit;
    }

    public void setHasReserve(Integer hasReserve) {
        this.hasReserve = hasReserve;
    }

    public void setImage(byte [] image) {
        this.image = image;
    }

    public void setAverageMileage(float averageMileage) {
        this.averageMileage = averageMileage;
    }
    public void setKmsUnit(String kmsUnit) {
        this.kmsUnit = kmsUnit;
    }

    public void setCostUnit(String costUnit) {
        this.costUnit = costUnit;
    }
}
