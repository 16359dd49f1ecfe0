/*
 * Row data for the saved and loop lists; the two static flags are shared by every row, and the
 * tests reset playing before each case.
 */
package com.obrelix.piano.drum.electric.instrument.sound.ads;

/**
 * One row of the saved or the loop list; an ad row has no name.
 */
public class PlayListItem {
    /**
     * Static, so one flag stands for every row.
     */
    public static boolean selected;
    /**
     * Static: true while a row's play button has started a recording or a loop.
     */
    public static boolean playing;
    public String name;
    private boolean ad;

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
}
