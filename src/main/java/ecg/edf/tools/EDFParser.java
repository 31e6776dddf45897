/*
 * Parses an EDF stream into an EDFParserResult. readHeader consumes exactly 256 + 256 × signals
 * header bytes through the fixed-width text, integer and number readers. parseEDF then loads every
 * remaining byte and converts each 16-bit sample to physical units per signal. A null stream, a
 * short header, a bad field or too few data bytes each surface as EDFParserException. The stream
 * is read to its end but not closed here.
 */
package ecg.edf.tools;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an EDF (European Data Format) file: a 256-byte header, 256 more bytes per signal, then
 * data records of 16-bit little-endian samples, each record holding every signal in turn.
 */
public class EDFParser {

    public static EDFParserResult parseEDF(InputStream is) throws EDFParserException {
        if (is == null) {
            throw new EDFParserException("No EDF input stream");
        }
        try {
            DataInputStream in = new DataInputStream(is);
            EDFHeader header = readHeader(in);

            // This is the number of samples in one record. With two signals of 256 and 128 samples
            // it is 384, so one record takes 768 bytes.
            int recordSamples = 0;
            for (int n : header.numberOfSamples) {
                recordSamples += n;
            }
            byte[] data = in.readAllBytes();
            // -1 records means the count was not known when the file was written: every whole
            // record present is read.
            int records = header.numberOfRecords;
            if (records < 0) {
                // The count is rounded down, so trailing bytes of a partial record are ignored.
                // For example, 10000 bytes with 1000 samples per record give 5 records.
                records = recordSamples == 0 ? 0 : data.length / (2 * recordSamples);
            } else if ((long) records * 2 * recordSamples > data.length) {
                throw new EDFParserException("EDF data cut short: " + records + " records announced, " + data.length + " bytes present");
            }

            EDFSignal signal = new EDFSignal();
            signal.valuesInUnits = new double[header.numberOfChannels][];
            double[] gain = new double[header.numberOfChannels];
            for (int s = 0; s < header.numberOfChannels; s++) {
                signal.valuesInUnits[s] = new double[records * header.numberOfSamples[s]];
                // The divisor is never zero, because readHeader rejects equal digital bounds. With
                // a physical range of -3.2 to 3.2 and a digital range of -32768 to 32767, the gain
                // is 6.4 / 65535.
                gain[s] = (header.physicalMax[s] - header.physicalMin[s]) / (header.digitalMax[s] - header.digitalMin[s]);
            }
            int pos = 0;
            for (int r = 0; r < records; r++) {
                for (int s = 0; s < header.numberOfChannels; s++) {
                    int n = header.numberOfSamples[s];
                    for (int i = 0; i < n; i++) {
                        // Samples are little-endian, and the short cast sign-extends them: bytes
                        // 0x34 0x12 give 4660, while 0xFF 0xFF give -1.
                        int digital = (short) ((data[pos] & 0xff) | (data[pos + 1] << 8));
                        pos += 2;
                        // Maps the digital range linearly onto the physical range. In the example
                        // above, digital -32768 becomes -3.2 and 32767 becomes 3.2.
                        signal.valuesInUnits[s][r * n + i] = header.physicalMin[s] + (digital - header.digitalMin[s]) * gain[s];
                    }
                }
            }

            EDFParserResult result = new EDFParserResult();
            result.header = header;
            result.signal = signal;
            return result;
        } catch (EOFException ex) {
            throw new EDFParserException("EDF header cut short", ex);
        } catch (IOException ex) {
            throw new EDFParserException("EDF file could not be read", ex);
        }
    }

    private static EDFHeader readHeader(DataInputStream in) throws IOException, EDFParserException {
        EDFHeader h = new EDFHeader();
        text(in, 8); // version
        h.subjectID = text(in, 80);
        text(in, 80); // recording identification
        h.startDate = text(in, 8);
        h.startTime = text(in, 8);
        text(in, 8); // header size in bytes
        text(in, 44); // reserved
        h.numberOfRecords = integer(in, 8, "number of data records");
        text(in, 8); // duration of a data record
        h.numberOfChannels = integer(in, 4, "number of signals");
        // The signal count sizes every per-signal array, so zero or a negative count is rejected
        // here.
        if (h.numberOfChannels < 1) {
            throw new EDFParserException("EDF file without signals");
        }
        int ns = h.numberOfChannels;
        h.physicalMin = new double[ns];
        h.physicalMax = new double[ns];
        h.digitalMin = new int[ns];
        h.digitalMax = new int[ns];
        h.numberOfSamples = new int[ns];
        // Signal fields come field by field: all labels, then all transducers, and so on.
        in.readFully(new byte[ns * (16 + 80 + 8)]); // labels, transducer types, physical dimensions
        for (int s = 0; s < ns; s++) {
            h.physicalMin[s] = number(in, 8, "physical minimum");
        }
        for (int s = 0; s < ns; s++) {
            h.physicalMax[s] = number(in, 8, "physical maximum");
        }
        for (int s = 0; s < ns; s++) {
            h.digitalMin[s] = integer(in, 8, "digital minimum");
        }
        for (int s = 0; s < ns; s++) {
            h.digitalMax[s] = integer(in, 8, "digital maximum");
            if (h.digitalMax[s] == h.digitalMin[s]) {
                throw new EDFParserException("EDF signal " + s + " has equal digital minimum and maximum");
            }
        }
        in.readFully(new byte[ns * 80]); // prefiltering
        for (int s = 0; s < ns; s++) {
            h.numberOfSamples[s] = integer(in, 8, "number of samples");
        }
        in.readFully(new byte[ns * 32]); // reserved
        return h;
    }

    private static String text(DataInputStream in, int length) throws IOException {
        byte[] b = new byte[length];
        in.readFully(b);
        // ISO-8859-1 maps each byte to exactly one character, and trim removes the space padding
        // EDF uses inside fixed-width fields.
        return new String(b, StandardCharsets.ISO_8859_1).trim();
    }

    private static int integer(DataInputStream in, int length, String field) throws IOException, EDFParserException {
        String value = text(in, length);
        try {
            // A field such as "  2048  " parses to 2048. A blank or non-numeric field becomes an
            // EDFParserException naming that field.
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            throw new EDFParserException("EDF header: bad " + field + " '" + value + "'", ex);
        }
    }

    private static double number(DataInputStream in, int length, String field) throws IOException, EDFParserException {
        String value = text(in, length);
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            throw new EDFParserException("EDF header: bad " + field + " '" + value + "'", ex);
        }
    }
}
