/*
 * Checks that a beat-interval series varying with a 5-beat period is flagged nowhere, and that a
 * detector reused after a long irregular series gives the same result as a new one.
 */
package ecg.afib.detector;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class AFibDetectorTest {

    @Test
    public void aRhythmVaryingEvery5BeatsIsNoAFAndASecondRecordingStartsAfresh() {
        double[] varying = new double[60];
        for (int i = 0; i < varying.length; i++) {
            // Intervals swing within 0.7 to 0.9 s with a period of 5.
            varying[i] = 0.8 + 0.1 * Math.sin(2 * Math.PI * i / 5);
        }
        assertArrayEquals(new double[60], new AFibDetector().func_detectAF(varying), 0);
        double[] irregular = new double[300];
        Random random = new Random(7);
        for (int i = 0; i < irregular.length; i++) {
            irregular[i] = 0.45 + 0.6 * random.nextDouble();
        }
        AFibDetector detector = new AFibDetector();
        detector.func_detectAF(irregular);
        // The same first 60 intervals through a new detector give the reference.
        double[] fresh = new AFibDetector().func_detectAF(Arrays.copyOf(irregular, 60));
        assertArrayEquals(fresh, detector.func_detectAF(Arrays.copyOf(irregular, 60)), 0);
    }
}
