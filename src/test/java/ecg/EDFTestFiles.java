/*
 * Builds EDF recordings as byte arrays: edf writes the 256-byte fixed header, then 256 bytes of
 * per-signal fields grouped field by field, then records that interleave each signal's samples as
 * 16-bit little-endian values. ecg synthesizes a 600-second one-signal trace at one microvolt per
 * digital unit and passes it to edf.
 */
package ecg;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Writes EDF files in memory for the tests.
 */
public class EDFTestFiles {

    /**
     * One EDF file; signals[s] holds digital samples, samplesPerRecord[s] of them per record.
     */
    public static byte[] edf(String subject, int records, int[] samplesPerRecord, int[][] signals,
            double physMin, double physMax, int digMin, int digMax) {
        int ns = samplesPerRecord.length;
        StringBuilder h = new StringBuilder();
        h.append(f("0", 8)).append(f(subject, 80)).append(f("Startdate 01-MAR-2016", 80))
                .append(f("01.03.16", 8)).append(f("10.20.30", 8)).append(f("" + (256 + 256 * ns), 8))
                .append(f("", 44)).append(f("" + records, 8)).append(f("1", 8)).append(f("" + ns, 4));
        // Follows the EDF per-signal field order; numeric entries are field widths filled with
        // "ECG", and named entries select the value written.
        String[] widths = {"16", "80", "8", "min", "max", "dmin", "dmax", "80", "n", "32"};
        for (String w : widths) {
            for (int s = 0; s < ns; s++) {
                switch (w) {
                    case "min": h.append(f("" + physMin, 8)); break;
                    case "max": h.append(f("" + physMax, 8)); break;
                    case "dmin": h.append(f("" + digMin, 8)); break;
                    case "dmax": h.append(f("" + digMax, 8)); break;
                    case "n": h.append(f("" + samplesPerRecord[s], 8)); break;
                    default: h.append(f("ECG", Integer.parseInt(w)));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(h.toString().getBytes(StandardCharsets.US_ASCII));
        // The record count comes from signal 0's length, not from records, which may be -1; 8
        // samples at 4 per record give 2.
        for (int r = 0; r < signals[0].length / samplesPerRecord[0]; r++) {
            for (int s = 0; s < ns; s++) {
                for (int i = 0; i < samplesPerRecord[s]; i++) {
                    int v = signals[s][r * samplesPerRecord[s] + i];
                    out.write(v & 0xff);
                    out.write((v >> 8) & 0xff);
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * An ECG at fs Hz: 4 min of regular rhythm (75 bpm), 3 min of irregular rhythm, 3 min regular.
     */
    public static byte[] ecg(int fs) {
        int seconds = 600;
        double[] mv = new double[seconds * fs];
        Random random = new Random(7);
        for (double t = 0.5; t < seconds - 1; ) {
            // The window runs from 0.1 s before to 0.4 s after the beat; t stops before 599 so the
            // window stays inside the array.
            for (int i = (int) ((t - 0.1) * fs); i < (t + 0.4) * fs; i++) {
                double d = i / (double) fs - t;
                mv[i] += 1.2 * Math.exp(-d * d / (2 * 0.012 * 0.012)) + 0.3 * Math.exp(-(d - 0.25) * (d - 0.25) / (2 * 0.04 * 0.04));
            }
            // 0.8 s is 75 bpm; from 240 to 420 s the intervals are random in 0.45 to 1.05 s, and
            // the fixed seed makes them repeatable.
            t += (t > 240 && t < 420) ? 0.45 + 0.6 * random.nextDouble() : 0.8;
        }
        int[] digital = new int[mv.length];
        for (int i = 0; i < mv.length; i++) {
            digital[i] = (int) Math.round(mv[i] * 1000);
        }
        return edf("Test ECG", seconds, new int[]{fs}, new int[][]{digital}, -32.768, 32.767, -32768, 32767);
    }

    private static String f(String value, int width) {
        // Pads with spaces and then truncates, so every field has exactly its width.
        return String.format("%-" + width + "s", value).substring(0, width);
    }
}
