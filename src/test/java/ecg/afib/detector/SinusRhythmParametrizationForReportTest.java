/*
 * Checks the rate range and the duration string reported for one sinus run.
 */
package ecg.afib.detector;

import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SinusRhythmParametrizationForReportTest {

    @Test
    public void aRunKeepsItsLowestRateAndA24HourRecordingLastsOver24Hours() {
        // One sample a second: 75, 60 and 120 bpm in one sinus run of 24 h 10 min.
        SinusRhythmECG run = new SinusRhythmParametrizationForReport().SinusRhythmParameters(1, new double[87000],
                new double[4], new int[]{0, 1, 2, 3}, new double[]{0.8, 1.0, 0.5, 0.8}, new Date(0)).get(0);
        // Intervals of 1.0 s give 60 bpm and 0.5 s give 120.
        assertEquals(60, run.sinusRhythmMinHeartRate);
        assertEquals(120, run.sinusRhythmMaxHeartRate);
        // 87000 samples at 1 Hz are 86400 + 600 seconds, so the hours pass 24 instead of wrapping.
        assertEquals("24:10", run.getEcgDuration());
    }
}
