package ecg.edf.tools;
/* SKELETON */
public class EDFParserResult {
    public static class Header { public String getSubjectID() { return null; } public int[] getNumberOfSamples() { return null; } public String getStartDate() { return null; } public String getStartTime() { return null; } }
    public static class Signal { public double[][] getValuesInUnits() { return null; } }
    public Header getHeader() { return null; }
    public Signal getSignal() { return null; }
}
