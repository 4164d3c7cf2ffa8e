/*
 * The host activity implements this; TherapiesFragment casts its activity to it and calls
 * setDrawerenabled(true).
 */
package com.selmetix.tanariri.interfaces;

public interface Drawerlock {
    void setDrawerenabled(boolean enabled);
}
