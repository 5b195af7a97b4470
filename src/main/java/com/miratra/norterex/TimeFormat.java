package com.miratra.norterex;

import java.time.Clock;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import org.jetbrains.annotations.NotNull;

/**
 * Shows points in time as dates in the time zone of the program's clock.
 */
public final class TimeFormat {
    private final DateTimeFormatter formatter;

    public TimeFormat(@NotNull Clock clock) {
        this.formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withZone(clock.getZone());
    }

    @NotNull
    public String format(long timeMillis) {
        return formatter.format(Instant.ofEpochMilli(timeMillis));
    }
}
