package ecg.edf.tools;

/**
 * The samples of every signal of an EDF file in physical units.
 */
public class EDFSignal {

    double[][] valuesInUnits;

    /**
     * One array per signal holding all its samples, record after record.
     */
    public double[][] getValuesInUnits() {
        return valuesInUnits;
    }
}
