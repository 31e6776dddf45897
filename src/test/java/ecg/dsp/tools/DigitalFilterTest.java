/*
 * Drives the 250 Hz, 60 Hz notch with a pure 60 Hz sine and the NLMS filter with a known two-tap
 * system, checking the last output of each.
 */
package ecg.dsp.tools;

import java.util.Random;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DigitalFilterTest {

    @Test
    public void the60HzNotchRemoves60HzAt250Hz() {
        FilterCoefficients c = new FilterCoefficients();
        DigitalFilter filter = new DigitalFilter();
        double out = 0;
        // 2500 samples are 10 s, so the transient has passed before the last output is checked.
        for (int k = 0; k < 2500; k++) {
            out = filter.IIRFilter(Math.sin(2 * Math.PI * 60 * k / 250), c.b_ecg_notch_250_60_prep, c.a_ecg_notch_250_60_prep);
        }
        assertEquals(0, out, 0.01);
    }

    @Test
    public void nlmsLearnsATwoTapSystemOnRawECGUnits() {
        DigitalAdaptiveFilter filter = new DigitalAdaptiveFilter();
        Random random = new Random(7);
        double e = 0, previous = 0;
        for (int k = 0; k < 500; k++) {
            // The target is 0.5 times the current reference plus 0.25 times the previous one, at
            // raw ECG amplitudes near 1000.
            double ref = 1000 * random.nextGaussian();
            e = filter.NLMS(0.5, 2, 0.5 * ref + 0.25 * previous, ref);
            previous = ref;
        }
        assertEquals(0, e, 1e-3);
    }
}
