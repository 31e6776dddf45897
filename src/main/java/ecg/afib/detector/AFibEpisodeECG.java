/*
 * Carries one AF episode for a report: start-time text, summed RR duration, average heart rate and
 * the ECG samples copied for that episode. AFibParametrizationForReport fills these through the
 * four-argument constructor, and the fields are public as well as reachable through getters and
 * setters.
 */
package ecg.afib.detector;

public class AFibEpisodeECG {
	
    public String AFibStartTime;
    public double AFibDuration;
    public int AFibAvgHeartRate;
    public double[] AFibEpisodeArrays;
    
    /**
     * Starts with an empty start string and a one-sample zero array, so a default-built object
     * holds a non-null array of length 1.
     */
    public AFibEpisodeECG(){
    	AFibStartTime = "";
    	AFibDuration = -1;
    	AFibAvgHeartRate = -1;
    	AFibEpisodeArrays = new double[1];
    }
    
    public AFibEpisodeECG(String AFibStartTime, double AFibDuration, int AFibAvgHeartRate, double[] AFibEpisodeArrays){
    	this.AFibStartTime = AFibStartTime;
    	this.AFibDuration = AFibDuration;
    	this.AFibAvgHeartRate = AFibAvgHeartRate;
    	this.AFibEpisodeArrays = AFibEpisodeArrays;
    }
    
    public String getAFibStartTime() {
        return this.AFibStartTime;
    }

    public void setAFibStartTime(String startTime) {
        this.AFibStartTime = startTime;
    }
    
    public double getAFibDuration() {
        return this.AFibDuration;
    }

    public void setAFibDuration(double AFibDuration) {
        this.AFibDuration = AFibDuration;
    }
    
    public int getAFibAvgHeartRate() {
        return this.AFibAvgHeartRate;
    }

    public void setAFibAvgHeartRate(int AFibAvgHeartRate) {
        this.AFibAvgHeartRate = AFibAvgHeartRate;
    }

    /**
     * Returns the stored array itself, not a copy, so writes through it change this episode.
     */
    public double[] getAFibEpisodeArrays() {
        return this.AFibEpisodeArrays;
    }

    public void setAFibEpisodeArrays(double[] AFibEpisodeArrays) {
        this.AFibEpisodeArrays = AFibEpisodeArrays;
    }
}
