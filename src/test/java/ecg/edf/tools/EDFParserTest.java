/*
 * Parses EDF bytes built by EDFTestFiles and checks the header fields, the per-signal samples
 * converted to physical units, and that truncated, malformed or null input ends in
 * EDFParserException.
 */
package ecg.edf.tools;

import ecg.EDFTestFiles;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class EDFParserTest {

    // Two records of two signals: 4 and 2 samples per record, physical -10..10 over digital 0..1000.
    static byte[] twoSignals(int records) {
        return EDFTestFiles.edf("Patient X", records, new int[]{4, 2},
                new int[][]{{0, 100, 500, 1000, 250, 750, 600, 400}, {0, 1000, 500, 50}}, -10, 10, 0, 1000);
    }

    @Test
    public void headerAndSamplesInUnits() throws Exception {
        EDFParserResult result = EDFParser.parseEDF(new ByteArrayInputStream(twoSignals(2)));
        assertEquals("Patient X", result.getHeader().getSubjectID());
        assertEquals("01.03.16", result.getHeader().getStartDate());
        assertEquals("10.20.30", result.getHeader().getStartTime());
        assertArrayEquals(new int[]{4, 2}, result.getHeader().getNumberOfSamples());
        double[][] values = result.getSignal().getValuesInUnits();
        // Units are -10 + 0.02 × digital, so 100 gives -8; the parser must take signal 0's
        // 4-sample blocks out of both interleaved records.
        assertArrayEquals(new double[]{-10, -8, 0, 10, -5, 5, 2, -2}, values[0], 1e-9);
        assertArrayEquals(new double[]{-10, 10, 0, -9}, values[1], 1e-9);
    }

    @Test
    public void negativeSamplesAndUnknownRecordCount() throws Exception {
        byte[] edf = EDFTestFiles.edf("", -1, new int[]{2}, new int[][]{{-32768, 32767, -1, 0}}, -3.2768, 3.2767, -32768, 32767);
        double[] values = EDFParser.parseEDF(new ByteArrayInputStream(edf)).getSignal().getValuesInUnits()[0];
        // The gain is 6.5535 / 65535 = 0.0001, so -1 maps to -3.2768 + 32767 × 0.0001 = -0.0001; a
        // record count of -1 still yields both records.
        assertArrayEquals(new double[]{-3.2768, 3.2767, -0.0001, 0}, values, 1e-9);
    }

    @Test
    public void brokenInputIsRefused() {
        byte[] edf = twoSignals(2);
        byte[] badCount = edf.clone();
        // Byte 236 starts the number-of-records field, after 8+80+80+8+8+8+44 header bytes.
        badCount[236] = 'x';
        // One byte short of the last record, cut off inside the signal headers, a bad count, and a
        // null stream.
        for (byte[] bytes : new byte[][]{Arrays.copyOf(edf, edf.length - 1), Arrays.copyOf(edf, 300), badCount, null}) {
            try {
                EDFParser.parseEDF(bytes == null ? null : new ByteArrayInputStream(bytes));
                fail("parsed " + (bytes == null ? "null" : bytes.length + " bytes"));
            } catch (EDFParserException expected) {
            }
        }
    }
}
