/*
 * Splits a recording into sinus-rhythm runs and builds one report entry per run. Consecutive beats
 * whose detector output is 0 form a run. Each run gets average, max and min heart rate taken only
 * from RR intervals within 20–240 bpm, a start time derived from its first beat's sample index,
 * and an ECG excerpt. Every entry also carries the whole recording's start and stop time, duration
 * and RR array. The fields hold per-run state and are cleared after each run closes.
 */
package ecg.afib.detector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SinusRhythmParametrizationForReport {
	
	double SinusRhythmAvgHeartRate;
	int SinusRhythmMaxHeartRate;
	int SinusRhythmMinHeartRate;
	double SinusRhythmStart;
	double SinusRhythmStop;
	double teoreticalAF;
	
	String SinusRhythmStartDate;

	double[] SinusRhythmArr;

	/**
	 * Fd is used as samples per second and RRpeaks as sample indices, so a run starting at peak
	 * 2500 with Fd 250 is dated 10000 ms after date. AFibDetectorOut, RRpeaks and RRintervals
	 * share the beat index i.
	 */
	public ArrayList<SinusRhythmECG> SinusRhythmParameters(double Fd, double[] ECG, double[] AFibDetectorOut, int[] RRpeaks, double[] RRintervals, Date date) {
		long DateInMili = date.getTime();
		ArrayList<SinusRhythmECG> ecgSinusRhythmParameters = new ArrayList<>();
		ArrayList<String> SinusRhythmStartList = new ArrayList<>();
		ArrayList<Integer> SinusRhythmAvgHeartRateList = new ArrayList<>();
		ArrayList<Integer> SinusRhythmMaxHeartRateList = new ArrayList<>();
		ArrayList<Integer> SinusRhythmMinHeartRateList = new ArrayList<>();
		ArrayList<double[]> SinusRhythmArraysList = new ArrayList<>();
		ArrayList<String> EcgStartDateList = new ArrayList<>();
		ArrayList<String> EcgStopDateList = new ArrayList<>();
		ArrayList<String> EcgDurationList = new ArrayList<>();
		ArrayList<double[]> HrTrendList = new ArrayList<>();
		
		// Heart rate is 60 / RR seconds, e.g. RR 0.8 s gives 75 bpm. Max and min start at 0, as
		// for every later run.
		SinusRhythmMaxHeartRate = 0;
		SinusRhythmMinHeartRate = 0;
				
		int SinusBeatCnt = 0;
		// A run with no in-range beat divides 0 by 0, and the int cast of that NaN gives 0.
		float cnt=0;

		// Stopping one short of the last entry keeps AFibDetectorOut[i + 1] in range, so the final
		// entry is read only as a successor.
		for(int i = 0; i < AFibDetectorOut.length - 1 ; i++) {
			if (AFibDetectorOut[i] == 0) {
				SinusBeatCnt++; 
				if (i < RRintervals.length) {
					if (((1 / RRintervals[i]) * 60) > SinusRhythmMaxHeartRate && ((1 / RRintervals[i]) * 60) < 240) {
						SinusRhythmMaxHeartRate = (int)((1 / RRintervals[i]) * 60);
						// The first qualifying beat of a run also seeds the min, because a min of
						// 0 could never be undercut by the else branch.
						if (SinusRhythmMinHeartRate == 0) SinusRhythmMinHeartRate = SinusRhythmMaxHeartRate;
					}
					else if (((1 / RRintervals[i]) * 60) < SinusRhythmMinHeartRate && ((1 / RRintervals[i]) * 60) > 20) SinusRhythmMinHeartRate = (int)((1 / RRintervals[i]) * 60);
					
					
					if (((1 / RRintervals[i]) * 60) > 20 && ((1 / RRintervals[i]) * 60) < 240) {
						cnt++;
						SinusRhythmAvgHeartRate = SinusRhythmAvgHeartRate + ((1 / RRintervals[i]) * 60);
					}
				}


				// SinusBeatCnt is 1 only on a run's first beat, which fixes the run's start sample
				// and its MM.dd HH:mm label.
				if (SinusBeatCnt == 1) {
					SinusRhythmStart = RRpeaks[i];
					SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM.dd HH:mm");
					long data = (long) (SinusRhythmStart / Fd * 1000 + DateInMili);
					SinusRhythmStartDate = mSimpleDateFormat.format(data);
					SinusRhythmStartList.add(SinusRhythmStartDate);
				}

				// A run closes when the next beat is flagged 1 or when this is the last beat
				// examined, so a run still open at the end also gets an entry.
				if (AFibDetectorOut[i + 1] == 1 || i == AFibDetectorOut.length - 2) {	
					SinusRhythmStop = RRpeaks[i];
					int n = 0;
					int difference = (int)(SinusRhythmStop - SinusRhythmStart);
					// The excerpt spans from the first beat's peak up to, but not including, the
					// last beat's peak, capped at 5000 samples (20 s at 250 Hz); a one-beat run
					// gives an empty array.
					if (difference > 5000) {
						SinusRhythmArr = new double[5000];
						SinusRhythmStop = SinusRhythmStart + 5000;
					}
					else SinusRhythmArr = new double[difference];
					for(int k = (int)SinusRhythmStart ; k < (int)SinusRhythmStop ; k++) { 
						SinusRhythmArr[n++] = ECG[k];
					}
					SinusRhythmArraysList.add(SinusRhythmArr);
					SinusRhythmAvgHeartRateList.add((int)(SinusRhythmAvgHeartRate / cnt));
					SinusRhythmMaxHeartRateList.add(SinusRhythmMaxHeartRate);
					SinusRhythmMinHeartRateList.add(SinusRhythmMinHeartRate);

					System.out.println("Sinus rhythm start: " + SinusRhythmStartDate);
					System.out.println("Sinus rhythm HR: " + (int)(SinusRhythmAvgHeartRate / cnt));
					// Clearing the per-run counters and sums lets the next sinus beat open a fresh
					// run.
					SinusBeatCnt = 0;
					cnt=0;
					
					SinusRhythmAvgHeartRate = 0;
					SinusRhythmMaxHeartRate = 0;
					SinusRhythmMinHeartRate = 0;					
				}
			}
		}
		
		SimpleDateFormat sdfDate2 = new SimpleDateFormat("yyyy.MM.dd' 'HH:mm");
		String ECGstartTime = sdfDate2.format(DateInMili);
		
		// Recording end time in ms: 900000 samples at 250 Hz add 3600000 ms, which the next lines
		// turn into 60 minutes and the duration string 01:00.
		long ECGstopDate = (long) (ECG.length / Fd * 1000 + DateInMili);
		
		String ECGstopTime = sdfDate2.format(ECGstopDate);
		
		long ECGminutes = (ECGstopDate - DateInMili) / 60000;
		String ECGduration = String.format("%02d:%02d", ECGminutes / 60, ECGminutes % 60);
		
		EcgStartDateList.add(ECGstartTime);
		EcgStopDateList.add(ECGstopTime);
		EcgDurationList.add(ECGduration);
		HrTrendList.add(RRintervals);
		
		// Every entry takes index 0 of the recording-level lists, since each of those holds
		// exactly one value.
		for (int i = 0; i < SinusRhythmStartList.size() ; i++) {
			SinusRhythmECG sr = new SinusRhythmECG(SinusRhythmStartList.get(i), SinusRhythmAvgHeartRateList.get(i), SinusRhythmMaxHeartRateList.get(i), SinusRhythmMinHeartRateList.get(i), SinusRhythmArraysList.get(i), EcgStartDateList.get(0), EcgStopDateList.get(0), EcgDurationList.get(0), HrTrendList.get(0));
			ecgSinusRhythmParameters.add(sr);
		}
		return ecgSinusRhythmParameters;
	}
}
