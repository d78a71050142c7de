/*
 * Holds one service record: its cost, the odometer reading and date it was done, the kilometres
 * and days until the next service, and unit labels. The values are only stored; nothing here
 * checks whether a service is due.
 */
package com.qualemex.fuelog.model.entity;

public class MotoService {

    public Integer id;

    public Integer moto_id;
    /**
     * next_kms and next_days are Integer, unlike the float service_kms, so they are null until
     * set.
     */
    public Integer next_kms;
    public Integer next_days;

    /**
     * The unit strings and service_date are plain text. Nothing here parses or checks them.
     */
    public String fuelUnit;
    public String kmsUnit;
    public String costUnit;

    public float service_cost;
    public float service_kms;
    /**
     * service_date is plain text, so comparing it with a day count such as next_days needs parsing
     * outside this class.
     */
    public String service_date;


    //Getter


    public Integer getServiceId() {
        return id;
    }

    public float getServiceCost() {
        return service_cost;
    }
    public float getServiceKms() {
        return service_kms;
    }

    public String getServiceDate() {
        return service_date;
    }

    public Integer getNextKms() {
        return next_kms;
    }


    public Integer getNextDays() {
        return next_days;
    }

    public Integer getMotoId() {
        return moto_id;
    }

    public String getFuelUnit() {
        return fuelUnit;
    }
    public String getKmsUnit() {
        return kmsUnit;
    }

    public String getCostUnit() {
        return costUnit;
    }
    //Setter

    public void setServiceId(Integer id) {
        this.id = id;
    }

    public void setServiceCost(float service_cost) {
        this.service_cost = service_cost;
    }

    public void setServiceKms(float service_kms) {
        this.service_kms = service_kms;
    }

    public void setServiceDate(String service_date) {
        this.service_date = service_date;
    }

    public void setNextKms(Integer next_kms) {
        this.next_kms = next_kms;
    }

    public void setNextDays(Integer next_days) {
        this.next_days = next_days;
    }

    public void setMotoId(Integer moto_id) {
        this.moto_id = moto_id;
    }

    public void setFuelUnit(String fuelUnit) {
        this.fuelUnit = fuelUnit;
    }

    public void setKmsUnit(String kmsUnit) {
        this.kmsUnit = kmsUnit;
    }
    public void setCostUnit(String costUnit) {
        this.costUnit = costUnit;
    }
}
