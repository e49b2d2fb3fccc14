/*
 * Five event status constants: error, complete, countdown, live now, upcoming.
 */
package com.jalrovio.android.module.evdemex.ui.screen.orderdetails;

public enum EventStatus {
    ERROR,
    COMPLETE,
    COUNTDOWN,
    LIVE_NOW,
    UPCOMING
}
