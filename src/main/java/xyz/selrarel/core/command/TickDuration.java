/*
 * Parses compact time strings into a Duration and converts it to server ticks at 20 per second.
 * For example, "1h30m" gives 5400 seconds, which is 108000 ticks.
 */
package xyz.selrarel.core.command;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TickDuration {

    private Duration duration;

    public TickDuration(Duration duration) {
        this.duration = duration;
    }

    public long toTicks() {
        // Only whole seconds count, so any sub-second part is dropped; 90 seconds gives 1800
        // ticks.
        return duration.getSeconds() * 20;
    }

    public Duration getDuration() {
        return duration;
    }

    public static TickDuration parse(String time) throws Exception {
        // Each unit is optional but must come in h, m, s order, so "30m5s" matches and "5s30m"
        // does not. An empty string also matches with every group absent, which gives a zero
        // duration.
        String timePattern = "(?:(?<hours>\\d+)h)?(?:(?<minutes>\\d+)m)?(?:(?<seconds>\\d+)s)?";
        Pattern pattern = Pattern.compile(timePattern);
        Matcher match = pattern.matcher(time);

        Duration duration = Duration.ZERO;

        if (!match.matches()) {
            throw new Exception("Time format does not match");
        }

        String hourString = match.group("hours");
        if (hourString != null) {
            // Integer.parseInt throws NumberFormatException when the digits exceed the int range,
            // and that exception propagates out of parse.
            int hours = Integer.parseInt(hourString);
            duration = duration.plusHours(hours);
        }

        String minuteString = match.group("minutes");
        if (minuteString != null) {
            int minutes = Integer.parseInt(minuteString);
            duration = duration.plusMinutes(minutes);
        }
    
        String secondString = match.group("seconds");
        if (secondString != null) {
            int seconds = Integer.parseInt(secondString);
            duration = duration.plusSeconds(seconds);
        }

        return new TickDuration(duration);
    }
}
