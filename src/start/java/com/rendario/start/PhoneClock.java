package com.rendario.start;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The start's phone's wall clock: the JVM's, moved on by the time :wait let pass. Under ./start,
 * PhoneClockAgent points the app's calls of System.currentTimeMillis and Calendar.getInstance here.
 */
public final class PhoneClock {
    /** Set by PhoneClockAgent when the app's calls come here. */
    static final String AGENT = "start.phoneClock";
    static volatile long moved;

    private PhoneClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + moved;
    }

    public static Calendar getInstance(TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar;
    }
}
