/*
 * Turns per-beat AF decisions into a list of episodes, where each run of consecutive beats marked
 * 1 is one episode. For each run, the first beat's R-peak sample becomes a wall-clock timestamp,
 * RR intervals are summed into a duration, and in-range rates are averaged. Three parallel lists
 * are then zipped into AFibEpisode objects.
 */
package ecg.afib.detector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AFibParametrizationForRDF {
	
    double AFbeats;
    double NonAFbeats;
    double AFibEpisodes;
    double AFibBurden;
    double AFibDensity;
    double AFibEpisodeStart;
    double AFibEpisodeDuration;
    double AvgAFibEpisodeHeartRate;
    double teoreticalAF;
    String AFibEpisodeStartDate;
    
	public ArrayList<AFibEpisode> AFibParameters(double Fd, double[] ECG, double[] AFibDetectorOut,
						int[] RRpeaks, double[] RRintervals, Date date){
		
		long DateInMili = date.getTime();
		
		// Beat tallies live on the instance, and any value other than exactly 1 counts as non-AF.
		for(int i=0;i<AFibDetectorOut.length;i++){
			if(AFibDetectorOut[i] == 1)
				AFbeats++;
			else
				NonAFbeats++;
		}

		ArrayList<AFibEpisode> ECGAFibParameters = new ArrayList<AFibEpisode>();
		
		ArrayList<String> AFibEpisodeStartList = new ArrayList<String>();
		ArrayList<Double> AFibEpisodeDurationList = new ArrayList<Double>();
		ArrayList<Integer> AvgAFibEpisodHeartRateList = new ArrayList<Integer>();
		
		int AFibBeatCnt = 0;
		// With no beat in range the average is 0/0, and the int cast of that NaN gives 0. Three
		// beats at 60, 70 and 80 bpm give 210/3, stored as 70.
		float cnt = 0;
		
		// Stops one short of the end because each step reads the next decision, so the final
		// decision is never added to an episode.
		for(int i = 0; i < AFibDetectorOut.length - 1; i++){
			
			if(AFibDetectorOut[i] == 1){
				
				AFibBeatCnt++;
				AFibEpisodeDuration += RRintervals[i];
				
				// 60/RR converts RR in seconds to bpm. Only rates strictly between 40 and 280
				// enter the average.
				if(1 / RRintervals[i] * 60 > 40 && (1 / RRintervals[i] * 60) < 280){
					cnt++;
					AvgAFibEpisodeHeartRate += 1 / RRintervals[i] * 60;
				}
				
				if (AFibBeatCnt == 1){		
					AFibEpisodeStart = RRpeaks[i];
					SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					// Sample index divided by the sampling rate gives seconds from the recording
					// start: a peak at 2500 with Fd 250 is 10 s, so 10000 ms are added to the
					// start date.
					long data=(long) (AFibEpisodeStart/Fd*1000 + DateInMili);
					AFibEpisodeStartDate = mSimpleDateFormat.format(data);
					AFibEpisodeStartList.add(AFibEpisodeStartDate);
				}				
				
				// An episode closes when the next beat is non-AF or at the last loop step, so
				// every start added gets a matching duration and rate, and the lists stay the same
				// length.
				if(AFibDetectorOut[i+1] == 0 || i == AFibDetectorOut.length - 2){
					
					AFibEpisodeDurationList.add(AFibEpisodeDuration);
					AvgAFibEpisodHeartRateList.add((int)(AvgAFibEpisodeHeartRate/cnt));
					
					AFibBeatCnt = 0;	
					cnt = 0;
					AFibEpisodeDuration = 0;
					AvgAFibEpisodeHeartRate = 0;	
				
				}
	
			}
				
		}	
		
		   for(int i=0;i<AFibEpisodeStartList.size();i++){
			   AFibEpisode ep = new AFibEpisode(AFibEpisodeStartList.get(i), AFibEpisodeDurationList.get(i), AvgAFibEpisodHeartRateList.get(i));
			   ECGAFibParameters.add(ep);
		   }
		   
		return ECGAFibParameters;		
	}
}
