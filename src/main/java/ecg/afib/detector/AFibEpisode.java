/*
 * Holds one AF episode as produced by AFibParametrizationForRDF: a formatted start-time string,
 * the summed RR duration and an integer average heart rate. These values are exposed both as
 * public fields and through getters and setters.
 */
package ecg.afib.detector;

public class AFibEpisode {
    public String AFstartTime;
    public double AFduration;
    public int AFheartRate;
    
    /**
     * The no-argument form leaves the start time null, so code reading it must handle null before
     * using the string.
     */
    public AFibEpisode(){
    	AFstartTime = null;
    	AFduration = -1;
    	AFheartRate = -1;
    }
    
    public AFibEpisode(String AFstartTime, double AFduration, int avgHRinAF){
    	this.AFstartTime = AFstartTime;
    	this.AFduration = AFduration;
    	this.AFheartRate = avgHRinAF;
    }
    
    public String getStartTime() {
        return this.AFstartTime;
    }

    public void setStartTime(String startTime) {
        this.AFstartTime = startTime;
    }
    
    public double getDuration() {
        return this.AFduration;
    }

    public void setDuration(double AFduration) {
        this.AFduration = AFduration;
    }
    
    public int getHeartRate() {
        return this.AFheartRate;
    }

    public void setHeartRate(int heartRate) {
        this.AFheartRate = heartRate;
    }
}
