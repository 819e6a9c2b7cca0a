/*
 * Holds one milestone: its time after quitting in milliseconds, and its text.
 */
package com.jalravia.health.goodbyesmoking.health;

class HealthData {
    public final long time; // ms
    public final String text;

    public HealthData(long _time, String _text) {
        time = _time;
        text = _text;
    }

}
