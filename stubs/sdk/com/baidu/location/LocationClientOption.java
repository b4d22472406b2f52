/* Stand-in for the Baidu location SDK (not served by any registry): location request settings. */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; the stand-in has no clock of its own and reports on start and on change. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
