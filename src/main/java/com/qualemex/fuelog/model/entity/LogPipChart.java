/*
 * Pairs a log type and a vehicle id with a float cost. It computes nothing, and its public fields
 * and accessors share the same values.
 */
package com.qualemex.fuelog.model.entity;

public class LogPipChart {

    public int logType;
    public int motoId;
    public float cost;

    public float getCost() {
        return cost;
    }

    public int getLogType() {
        return logType;
    }

    public int getMotoId() {
        return motoId;
    }

    //Setter

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setMotoId(int motoId) {
        this.motoId = motoId;
    }
}
