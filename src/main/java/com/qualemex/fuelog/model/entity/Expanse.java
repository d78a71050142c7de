/*
 * Holds one expense record: ids, an int type code, a float cost, a text description and a date
 * kept as a String. The fields are public and also have getters and setters, so both routes read
 * and write the same state. No method validates or converts anything.
 */
package com.qualemex.fuelog.model.entity;

public class Expanse {

    public int expanseId;
    public int motoId;
    public int expanseType;
    public float expanseCost;
    public String expanseDes;
    /**
     * The date is stored exactly as given, so any parsing or ordering is left to callers.
     */
    public String expanseDate;



    //GETTER

    public int getExpanseId() {
        return expanseId;
    }

    public int getMotoId() {
        return motoId;
    }

    public float getExpanseCost() {
        return expanseCost;
    }

    public int getExpanseType() {
        return expanseType;
    }

    public String getExpanseDes() {
        return expanseDes;
    }

    public String getExpanseDate() {
        return expanseDate;
    }



    //Setter
    public void setExpanseId(int expanseId) {
        this.expanseId = expanseId;
    }

    public void setMotoId(int motoId) {
        this.motoId = motoId;
    }

    public void setExpanseCost(float expanseCost) {
        this.expanseCost = expanseCost;
    }

    public void setExpanseType(int expanseType) {
        this.expanseType = expanseType;
    }

    public void setExpanseDes(String expanseDes) {
        this.expanseDes = expanseDes;
    }

    public void setExpanseDate(String expanseDate) {
        this.expanseDate = expanseDate;
    }



}
