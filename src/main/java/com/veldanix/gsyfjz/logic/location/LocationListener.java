/*
 * Declares two no-argument callbacks for location events.
 */
package com.veldanix.gsyfjz.logic.location;

public interface LocationListener {
    void onLocation();
    void showLocation();
}
