/*
 * Holds one alert to show. AlarmReceiver and AlarmReceiver2 read only title and content, using
 * them for the notification text and the MainActivity extras. motoName and motId are carried along
 * but not read by those receivers.
 */
package com.qualemex.fuelog.model.entity;

public class Notify {

    public String title;
    public String content;
    public String motoName;
    /**
     * motId is boxed and may be null.
     */
    public Integer motId;

    //Getter


    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMotoName() {
        return motoName;
    }

    public Integer getMotId() {
        return motId;
    }


    //Setter

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMotoName(String motoName) {
        this.motoName = motoName;
    }

    public void setMotId(Integer motId) {
        this.motId = motId;
    }

}
