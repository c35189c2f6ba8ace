/*
 * Checks TickDuration.parse on a well-formed string and on one whose units are out of order.
 */
package xyz.selrarel.core.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class TickDurationTest {

    @Test
    void parsesHoursAndMinutesIntoTicks() throws Exception {
        TickDuration duration = TickDuration.parse("1h30m");
        // 1h30m is 90 minutes, or 5400 seconds; 108000 ticks means 20 ticks per second.
        assertEquals(108000, duration.toTicks());
        assertEquals(Duration.ofMinutes(90), duration.getDuration());
    }

    @Test
    void unitsOutOfOrderDoNotMatch() {
        // Units must come largest first, so 30m1h is rejected with this message rather than
        // summed.
        Exception ex = assertThrows(Exception.class, () -> TickDuration.parse("30m1h"));
        assertEquals("Time format does not match", ex.getMessage());
    }
}
