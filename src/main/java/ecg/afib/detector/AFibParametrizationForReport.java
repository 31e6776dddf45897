/*
 * Builds report entries for AF episodes from per-beat decisions, grouping runs of 1 the same way
 * as the RDF parametrization but with a short start label. It also copies the ECG samples that
 * span each episode. Each closed episode is printed to standard output, and four parallel lists,
 * one entry per episode, are zipped into AFibEpisodeECG objects.
 */
package ecg.afib.detector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AFibParametrizationForReport {
	
     double AFibEpisodeStart;
     double AFibEpisodeStop;
     double AFibEpisodeDuration;
     double AvgAFibEpisodeHeartRate;
     
     int AFibBeatCounter;
     double teoreticalAF;
     String AFibEpisodeStartDate;
     double[] AFibEpisodeArr;
     
	public ArrayList<AFibEpisodeECG> AFibParameters(double Fd, double[] ECG, double[] AFibDetectorOut,
						int[] RRpeaks, double[] RRintervals, Date date){
		
		long DateInMili = date.getTime();
		
		ArrayList<AFibEpisodeECG> ecgAFibParameters = new ArrayList<AFibEpisodeECG>();
		
		ArrayList<String> AFibEpisodeStartList = new ArrayList<String>();
		ArrayList<Double> AFibEpisodeDurationList = new ArrayList<Double>();
		ArrayList<Integer> AvgAFibEpisodHeartRateList = new ArrayList<Integer>();
		ArrayList<double[]> AFibEpisodeArraysList = new ArrayList<double[]>();
		
		int AFibBeatCnt = 0;
		// With no beat in range the average is 0/0, and the int cast of that NaN gives 0.
		float cnt = 0;
		
		for(int i = 0; i < AFibDetectorOut.length - 1; i++){
			
			if(AFibDetectorOut[i] == 1){
				
				AFibBeatCnt++;
				AFibEpisodeDuration += RRintervals[i];
				
				if(1 / RRintervals[i] * 60 > 40 && (1 / RRintervals[i] * 60) < 280){
					cnt++;
					AvgAFibEpisodeHeartRate += 1 / RRintervals[i] * 60;
				}
				
				if (AFibBeatCnt == 1){		
					AFibEpisodeStart = RRpeaks[i];
					// The label has no year or seconds and is formatted in the JVM's default time
					// zone.
					SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM.dd HH:mm");
					long data = (long)(AFibEpisodeStart/Fd*1000 + DateInMili); 
					AFibEpisodeStartDate = mSimpleDateFormat.format(data);
					AFibEpisodeStartList.add(AFibEpisodeStartDate);
				}
				
				if(AFibDetectorOut[i+1] == 0 || i == AFibDetectorOut.length - 2){
					
					// The snippet runs from the first beat's R-peak to the last AF beat's R-peak,
					// with the end excluded. For a one-beat episode both peaks are equal and the
					// array is empty, and RRpeaks values must be valid ECG indices.
					AFibEpisodeStop = RRpeaks[i]; 
					int n = 0; 
					int difference = (int) (AFibEpisodeStop - AFibEpisodeStart);
					
					// Caps the snippet at 5000 samples by moving the stop forward from the start:
					// start 1000 and stop 7200 give a difference of 6200, so samples 1000 to 5999
					// are copied.
					if(difference > 5000) {
						AFibEpisodeArr = new double[5000];
						AFibEpisodeStop = AFibEpisodeStart + 5000;
					}					
					else
						AFibEpisodeArr = new double[difference];
					
					for (int k = (int)AFibEpisodeStart; k < (int)AFibEpisodeStop; k++){
						AFibEpisodeArr[n++] = ECG[k];
					}
					AFibEpisodeArraysList.add(AFibEpisodeArr);	
					
					AFibEpisodeDurationList.add(AFibEpisodeDuration);
					AvgAFibEpisodHeartRateList.add((int)(AvgAFibEpisodeHeartRate/cnt));
					
					System.out.println("AFib episode start: " + AFibEpisodeStartDate);
					System.out.println("AFib episode duration: " + AFibEpisodeDuration);
					System.out.println("AFib HR: " + (int)(AvgAFibEpisodeHeartRate/cnt));
					
					AFibBeatCnt = 0;
					cnt = 0;
					AFibEpisodeDuration = 0;
					AvgAFibEpisodeHeartRate = 0;
				}		
			}
		}
		   for(int i=0;i<AFibEpisodeArraysList.size();i++){
			   AFibEpisodeECG ep = new AFibEpisodeECG(AFibEpisodeStartList.get(i), AFibEpisodeDurationList.get(i), AvgAFibEpisodHeartRateList.get(i), AFibEpisodeArraysList.get(i));
			   ecgAFibParameters.add(ep);
		   }		
		return ecgAFibParameters;		
	}
}
