package ecg.edf.tools;

/**
 * The fields of an EDF header that the analysis reads.
 */
public class EDFHeader {

    String subjectID;
    String startDate;
    String startTime;
    int numberOfRecords;
    int numberOfChannels;
    double[] physicalMin;
    double[] physicalMax;
    int[] digitalMin;
    int[] digitalMax;
    int[] numberOfSamples;

    /**
     * Local patient identification, trimmed.
     */
    public String getSubjectID() {
        return subjectID;
    }

    /**
     * Samples in one data record, one entry per signal.
     */
    public int[] getNumberOfSamples() {
        return numberOfSamples;
    }

    /**
     * Recording start date as "dd.mm.yy".
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Recording start time as "hh.mm.ss".
     */
    public String getStartTime() {
        return startTime;
    }
}
