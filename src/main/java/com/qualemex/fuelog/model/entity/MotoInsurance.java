/*
 * Holds one insurance record for a vehicle: cost, start date as text, a validity length in years
 * and the vehicle id.
 */
package com.qualemex.fuelog.model.entity;

public class MotoInsurance {

    /**
     * id and moto_id are Integer, so they stay null until set.
     */
    public Integer id;

    public float insurance_cost;
    public String insurance_date;
    /**
     * valid_years is boxed and may be null. No expiry date is worked out here from insurance_date
     * and these years.
     */
    public Integer valid_years;

    public Integer moto_id;

    //Getter


    public Integer getInsuranceId() {
        return id;
    }

    public float getInsuranceCost() {
        return insurance_cost;
    }

    public String getInsuranceDate() {
        return insurance_date;
    }

    public Integer getInsuranceValidYears() {
        return valid_years;
    }

    public Integer getMotoId() {
        return moto_id;
    }

    //Setter

    public void setInsuranceId(Integer id) {
        this.id = id;
    }

    public void setInsuranceCost(float insurance_cost) {
        this.insurance_cost = insurance_cost;
    }

    public void setInsuranceDate(String insurance_date) {
        this.insurance_date = insurance_date;
    }

    public void setInsuranceValidYears(Integer valid_years) {
        this.valid_years = valid_years;
    }

    public void setMotoId(Integer moto_id) {
        this.moto_id = moto_id;
    }
}
