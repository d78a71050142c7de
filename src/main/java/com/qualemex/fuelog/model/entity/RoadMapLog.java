/*
 * Holds one timeline entry for a vehicle: its own id, the vehicle id, a dataId, an int logType, a
 * message, a date as text and a cost. Everything is stored as set, through the public fields or
 * the matching accessors.
 */
package com.qualemex.fuelog.model.entity;

public class RoadMapLog {

    public int logId;
    public int motoId;
    /**
     * All ids here are primitive int, so an unset id reads 0 rather than null, unlike the boxed
     * ids in Mileage or MotoService.
     */
    public int dataId;
    public int logType;
    public String logMessage;
    /**
     * The date is text, so sorting entries by it depends on the string format callers use.
     */
    public String logDate;
    public float logCost;


    //Getter


    public int getLogId() {
        return logId;
    }
    public int getMotoId() {
        return motoId;
    }
    public int getDataId() {
        return dataId;
    }
    public int getLogType() {
        return logType;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public String getLogDate() {
        return logDate;
    }

    public float getLogCost() {
        return logCost;
    }

    //Setter
    public void setLogId(int logId) {
        this.logId = logId;
    }
    public void setMotoId(int motoId) {
        this.motoId = motoId;
    }
    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setLogMessage(String logMessage) {
        this.logMessage = logMessage;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public void setLogCost(float logCost) {
        this.logCost = logCost;
    }

}
