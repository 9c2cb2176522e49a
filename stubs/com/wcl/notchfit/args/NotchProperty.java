/* Stand-in for the NotchFit library: the notch that was found. */
package com.wcl.notchfit.args;

public class NotchProperty {
    private boolean notchEnable;
    private int notchWidth;
    private int notchHeight;
    private String manufacturer;

    public NotchProperty(boolean notchEnable, int notchWidth, int notchHeight, String manufacturer) {
        this.notchEnable = notchEnable;
        this.notchWidth = notchWidth;
        this.notchHeight = notchHeight;
        this.manufacturer = manufacturer;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
