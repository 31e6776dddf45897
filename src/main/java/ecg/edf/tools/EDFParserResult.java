package ecg.edf.tools;

/**
 * Header and signals of one parsed EDF file.
 */
public class EDFParserResult {

    EDFHeader header;
    EDFSignal signal;

    public EDFHeader getHeader() {
        return header;
    }

    public EDFSignal getSignal() {
        return signal;
    }
}
