/*
 * Describes one expense category: an id, an int resource, a display name and a tint color as text.
 * Every value comes in through the constructor and can be changed later through the setters or the
 * public fields.
 */
package com.qualemex.fuelog.model.entity;

public class ExpanseType {

    public int expanseId;
    public String expanseName;
    public int expanseResource;
    /**
     * The tint color is held as text, and nothing here turns it into a color value.
     */
    public String tintColor;


    /**
     * Arguments come in the order id, resource, name, tint. The first two are both int, so passing
     * the resource and id in swapped order still compiles.
     */
    public ExpanseType(int expanseId, int expanseResource, String expanseName, String tintColor) {

        this.expanseId =expanseId;
        this.expanseResource =expanseResource;
        this.expanseName =expanseName;
        this.tintColor = tintColor;
    }

    public int getExpanseId()
    {
        return expanseId;
    }

    public int getExpanseResource()
    {
        return expanseResource;
    }

    public String getExpanseName()
    {
        return expanseName;
    }

    public String getTintColor()
    {
        return tintColor;
    }

    public void setExpanseId(int expanseId) {
        this.expanseId = expanseId;
    }

    public void setExpanseName(String expanseName) {
        this.expanseName = expanseName;
    }

    public void setExpanseResource(int expanseResource) {
        this.expanseResource = expanseResource;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }
}
