/*
 * Holds sinus-rhythm details of a recording: start-time text, integer average, maximum and minimum
 * heart rates, an array of ECG samples, ECG start, stop and duration strings, and a heart-rate
 * trend array. It only stores these values, with no computing or checking, so their units and
 * formats are set by whatever code fills it.
 */
package ecg.afib.detector;

public class SinusRhythmECG {
	
    public String sinusRhythmStartTime;
    public int sinusRhythmAvgHeartRate;
    public int sinusRhythmMaxHeartRate;
    public int sinusRhythmMinHeartRate;
    public double[] sinusRhythmArrays;
    /**
     * The recording-level strings and the trend array are private and reachable only through
     * getters and setters, unlike the public sinus fields above.
     */
    private String ecgStartDate;
    private String ecgStopDate;
    private String ecgDuration;
    private double[] hrTrend;
    
    /**
     * Defaults are empty strings, -1 rates and zero-length arrays, so no field is null until a
     * setter or the full constructor stores null.
     */
    public SinusRhythmECG(){
    	sinusRhythmStartTime = "";
    	sinusRhythmAvgHeartRate = -1;
    	sinusRhythmMaxHeartRate = -1;
    	sinusRhythmMinHeartRate = -1;
    	sinusRhythmArrays = new double[0];
    	ecgStartDate = "";
    	ecgStopDate = "";
    	ecgDuration = "";
    	hrTrend = new double[0];
    }
    
    /**
     * Stores the given strings and arrays exactly as passed, with no copies and no checks.
     * Argument order matters, because the three adjacent int parameters and the three adjacent
     * String parameters cannot be told apart by type.
     */
    public SinusRhythmECG(String sinusRhythmStartTime, int sinusRhythmAvgHeartRate, int sinusRhythmMaxHeartRate,
    		int sinusRhythmMinHeartRate, double[] sinusRhythmArrays, String ecgStartDate, String ecgStopDate, String ecgDuration, double[] hrTrend){
    	this.sinusRhythmStartTime = sinusRhythmStartTime;
    	this.sinusRhythmAvgHeartRate = sinusRhythmAvgHeartRate;
    	this.sinusRhythmMaxHeartRate = sinusRhythmMaxHeartRate;
    	this.sinusRhythmMinHeartRate = sinusRhythmMinHeartRate;
    	this.sinusRhythmArrays = sinusRhythmArrays;
    	this.ecgStartDate = ecgStartDate;
    	this.ecgStopDate = ecgStopDate;
    	this.ecgDuration = ecgDuration;
    	this.hrTrend = hrTrend;
    }
    
    public String getSinusRhythmStartTime() {
        return this.sinusRhythmStartTime;
    }

    public void setSinusRhythmStartTime(String SinusRhythmStartTime) {
        this.sinusRhythmStartTime = SinusRhythmStartTime;
    }
    
    public int getSinusRhythmAvgHeartRate() {
        return this.sinusRhythmAvgHeartRate;
    }

    public void setSinusRhythmAvgHeartRate(int sinusRhythmAvgHeartRate) {
        this.sinusRhythmAvgHeartRate = sinusRhythmAvgHeartRate;
    }
    
    public int getSinusRhythmMaxHeartRate() {
        return this.sinusRhythmMaxHeartRate;
    }

    public void setSinusRhythmMaxHeartRate(int sinusRhythmMaxHeartRate) {
        this.sinusRhythmMaxHeartRate = sinusRhythmMaxHeartRate;
    }
    
    public int getSinusRhythmMinHeartRate() {
        return this.sinusRhythmMinHeartRate;
    }

    public void setSinusRhythmMinHeartRate(int sinusRhythmMinHeartRate) {
        this.sinusRhythmMinHeartRate = sinusRhythmMinHeartRate;
    }

    public double[] getSinusRhythmArrays() {
        return this.sinusRhythmArrays;
    }

    public void setSinusRhythmArrays(double[] sinusRhythmArrays) {
        this.sinusRhythmArrays = sinusRhythmArrays;
    }
    
    public String getEcgDuration() {
        return this.ecgDuration;
    }

    public void setEcgDuration(String ecgDuration) {
        this.ecgDuration = ecgDuration;
    }
    
    public String getEcgStartDate() {
        return this.ecgStartDate;
    }

    public void setEcgStartDate(String ecgStartDate) {
        this.ecgStartDate = ecgStartDate;
    }
    
    public String getEcgStopDate() {
        return this.ecgStopDate;
    }

    public void setEcgStopDate(String ecgStopDate) {
        this.ecgStopDate = ecgStopDate;
    }
    
    /**
     * Returns the trend array itself, so changes made by the caller show in this object.
     */
    public double[] getHRtrend() {
        return this.hrTrend;
    }

    public void setHRtrend(double[] hrTrend) {
        this.hrTrend = hrTrend;
    }
}
