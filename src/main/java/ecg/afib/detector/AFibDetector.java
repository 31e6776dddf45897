package ecg.afib.detector;

import ecg.dsp.tools.DigitalFilter;
import ecg.dsp.tools.MedianFilter;
import ecg.dsp.tools.StatisticalUtilities;

import java.util.ArrayList;

/**
 * Marks each RR interval as AF (1) or not (0) from the irregularity of the last windowLength
 * intervals. The filters and window buffers are rebuilt on every call.
 */
public class AFibDetector {
	
    double alfa = 0.02; // parameter determining the time constant of the exponential IIR filters
    /**
     * In the usual b/a form these are two cascaded exponential smoothers with pole 1 - alfa =
     * 0.98. b equals the sum of a (0.0004 = 1 - 1.96 + 0.9604), so a constant input settles to
     * itself.
     */
    double[] b = {Math.pow(alfa, 2)};
    double[] a = {1, -2 * (1 - alfa), Math.pow((1 - alfa), 2)};
	
	MedianFilter mMedianFilter = null; 
	MedianFilter mMedianFilterCurrentIntRawDiff = null;
	DigitalFilter mDigitalFilterExpIIR1 = null;
	DigitalFilter mDigitalFilterExpIIR2 = null;
	DigitalFilter mDigitalFilterExpIIR3 = null;
	StatisticalUtilities mStatisticalUtilitiesIntRawDiv = null;
	StatisticalUtilities mStatisticalUtilitiesIntMedDiv = null;
	StatisticalUtilities mStatisticalUtilitiesIntRawDiff = null;
	MedianFilter mMedianFilterCurrentIntRawDiv = null;
	MedianFilter mMedianFilterCurrentIntMedDiv = null;
	
	int windowLength = 8;
	double[] RRin = new double[windowLength];
	double[] RRinRaw = new double[windowLength];
	double[] intervalArrayRawDiff = new double[windowLength]; // differences of raw RR intervals
	double[] intervalArrayRawDivMed = new double[windowLength]; // median-filtered ratios of raw RR intervals
	double[]  intervalArrayMedDivMed  = new double[windowLength]; // median-filtered ratios of median-filtered RR intervals
	double[] intervalArrayRawDiffMed = new double[windowLength];
	double rrin = 0;
	double rrinRaw = 0;	
	double currentIntervalRawDiv = 0;
	double currentIntervalMedDiv = 0;
	double currentIntervalRawDiff = 0;
	double currentIntervalRawDivMed = 0;
	double currentIntervalMedDivMed = 0;
	double currentIntervalRawDiffMed = 0;
	
	// AF detection output array
	ArrayList<Double> afibDetOut = new ArrayList<Double>();
	ArrayList<Double> decision = new ArrayList<Double>();
	
	// AF detection paramters
	double r = 0.03;  // threshold value
    double nRMS;      // squared relative deviation of the ratio sums
    double nDiff;     // fraction of interval differences greater than r
    double nMean;     // filtered mean of RR intervals
    double nDiffLP;   // filtered parameter nDiff
    double diffDivRms;
    double diffDivMean;
    double detector1thr; // detection
    
	/** 
	 * AF detection based on combining two descriptors based on irregularity of RR tachogram
	 */
	public double[] func_detectAF(double [] rr)
	{   
		// Recreated on every call so that filter and ratio histories start empty for each
		// recording.
		mMedianFilterCurrentIntRawDiff = new MedianFilter();
		mMedianFilter = new MedianFilter();
		mDigitalFilterExpIIR1 = new DigitalFilter();
		mDigitalFilterExpIIR2 = new DigitalFilter();
		mDigitalFilterExpIIR3 = new DigitalFilter();
		mStatisticalUtilitiesIntRawDiv = new StatisticalUtilities();
		mStatisticalUtilitiesIntMedDiv = new StatisticalUtilities();
		mStatisticalUtilitiesIntRawDiff = new StatisticalUtilities();
		mMedianFilterCurrentIntRawDiv = new MedianFilter();
		mMedianFilterCurrentIntMedDiv = new MedianFilter();
		RRin = new double[windowLength];
		RRinRaw = new double[windowLength];
		intervalArrayRawDiff = new double[windowLength];
		intervalArrayRawDivMed = new double[windowLength];
		intervalArrayMedDivMed = new double[windowLength];
		intervalArrayRawDiffMed = new double[windowLength];
		
	    for (int n=0;n<rr.length;n++)     
	    {
	       rrinRaw = rr[n];
	       rrin = mMedianFilter.Median_Filter(rrinRaw,3);

	       currentIntervalRawDiv = mStatisticalUtilitiesIntRawDiv.div(rrinRaw);
	       currentIntervalMedDiv = mStatisticalUtilitiesIntMedDiv.div(rrin);
	       currentIntervalRawDivMed = mMedianFilterCurrentIntRawDiv.Median_Filter(currentIntervalRawDiv,3);
	       currentIntervalMedDivMed = mMedianFilterCurrentIntMedDiv.Median_Filter(currentIntervalMedDiv,3);
	       currentIntervalRawDiff = mStatisticalUtilitiesIntRawDiff.diff(rrinRaw);
	       currentIntervalRawDiffMed = mMedianFilterCurrentIntRawDiff.Median_Filter(currentIntervalRawDiff,3);

	       // update the buffers RRin and RRin_raw
	       if ((n>=1)&&(n<=windowLength))
	       {
	    	   // Both branches shift each window left by one and append the newest value. Every
	    	   // sample from n = 1 on enters the windows; sample 0 never does.
	    	   System.arraycopy(RRinRaw, 1, RRinRaw, 0, windowLength - 1);
	    	   RRinRaw[windowLength - 1] = rrinRaw;
	    	   System.arraycopy(RRin, 1, RRin, 0, windowLength - 1);
	    	   RRin[windowLength - 1] = rrin;
	    	   System.arraycopy(intervalArrayRawDiff, 1, intervalArrayRawDiff, 0, windowLength - 1);
	    	   intervalArrayRawDiff[windowLength - 1] = currentIntervalRawDiff;
	    	   System.arraycopy(intervalArrayRawDivMed, 1, intervalArrayRawDivMed, 0, windowLength - 1);
	    	   intervalArrayRawDivMed[windowLength - 1] = currentIntervalRawDivMed;
	    	   System.arraycopy(intervalArrayMedDivMed, 1, intervalArrayMedDivMed, 0, windowLength - 1);
	    	   intervalArrayMedDivMed[windowLength - 1] = currentIntervalMedDivMed;
	    	   System.arraycopy(intervalArrayRawDiffMed, 1, intervalArrayRawDiffMed, 0, windowLength - 1);
	    	   intervalArrayRawDiffMed[windowLength - 1] = currentIntervalRawDiffMed;
	       } else if (n>windowLength)    
	       {
	    	   System.arraycopy(RRinRaw, 1, RRinRaw, 0, windowLength - 1);
	    	   RRinRaw[windowLength - 1] = rrinRaw;
	    	   System.arraycopy(RRin, 1, RRin, 0, windowLength - 1);
	    	   RRin[windowLength - 1] = rrin;
	    	   System.arraycopy(intervalArrayRawDiff, 1, intervalArrayRawDiff, 0, windowLength - 1);
	    	   intervalArrayRawDiff[windowLength - 1] = currentIntervalRawDiff;
	    	   System.arraycopy(intervalArrayRawDivMed, 1, intervalArrayRawDivMed, 0, windowLength - 1);
	    	   intervalArrayRawDivMed[windowLength - 1] = currentIntervalRawDivMed;
	    	   System.arraycopy(intervalArrayMedDivMed, 1, intervalArrayMedDivMed, 0, windowLength - 1);
	    	   intervalArrayMedDivMed[windowLength - 1] = currentIntervalMedDivMed;
	    	   System.arraycopy(intervalArrayRawDiffMed, 1, intervalArrayRawDiffMed, 0, windowLength - 1);
	    	   intervalArrayRawDiffMed[windowLength - 1] = currentIntervalRawDiffMed;
	       }

	       // compute the number of zero crossings
	       int cross;
	       int tempCross = 0;
	       int crossCounter = 0;
	       
	       // Counts sign changes across the 8 differences, which gives 0 to 7. Zero counts as not
	       // positive, so a 0 followed by -5 is no change.
	       for(int i=0;i<intervalArrayRawDiff.length;i++)
	      {
	           if (intervalArrayRawDiff[i]>0)
	               cross = 1;
	           else 
	               cross = 0;
	   
	           // The first element only seeds tempCross.
	           if (i>0)
	            if ((cross-tempCross)!=0)
	            	crossCounter++;
	           tempCross = cross;
	      }

	       // count significant interval differences only when the differences change sign often enough
	       if(crossCounter<2)
	    	   nDiff = 0;
	       else
	           nDiff = func_count_matches(RRin, intervalArrayRawDiffMed, windowLength, r);

	       // sums of the median-filtered and raw ratio buffers
	        float rSum = 0;    
	        float rmSum = 0;
	 
	       // nRMS is the squared relative gap between the two ratio sums, which are kept in float.
	       // For example, rmSum 8.0 and rSum 8.4 give (0.952 - 1)^2, about 0.0023.
	       for (int j=0;j<intervalArrayMedDivMed.length;j++)
	      {
	    	   rmSum = (float)(rmSum + intervalArrayMedDivMed[j]);
	    	   rSum = (float)(rSum + intervalArrayRawDivMed[j]);
	      }
	       nRMS = Math.pow((rmSum/rSum-1),2);               
	       // The first beats give 0/0 (empty windows) or an infinite ratio (the median-filtered
	       // interval starts at 0), which would stay in the IIR state for good.
	       if (Double.isNaN(nRMS) || Double.isInfinite(nRMS))
	    	   nRMS = 0;

	       // All three smoothers share b and a but each keeps its own state, so they must stay
	       // separate instances.
	       nDiffLP = mDigitalFilterExpIIR1.IIRFilter(nDiff,b,a);
	       nMean = mDigitalFilterExpIIR2.IIRFilter(rrin,b,a);
	       diffDivRms = mDigitalFilterExpIIR3.IIRFilter(nRMS,b,a);
	       // nDiffLP lies in 0..1 and is divided by the smoothed median-filtered RR interval.
	       diffDivMean = nDiffLP/nMean;

	      // Any value below 4e-4 is also below 0.635. A small smoothed ratio deviation therefore
	      // forces decision 0 whatever nDiffLP/nMean is.
	      if (diffDivRms<4.0e-4f)
	         diffDivMean = diffDivRms;

	      if (diffDivMean>0.635f){
	         detector1thr = 1;
	         decision.add(detector1thr);
	      }
	      else
	      {
	         detector1thr = 0;
	         decision.add(detector1thr);
	      }   
	    }
	    
        double delay = 78;
	    
        // Moves the decisions 85 beats earlier (8 + 78 - 1) while keeping the length equal to
        // rr.length, so the last 85 entries become 0. Inputs shorter than 85 are returned
        // unshifted.
        if(decision.size() >= windowLength + delay - 1){
        	for(int i = 0; i < windowLength + delay - 1; i++){
        		decision.remove(0); // Remove first (beginning) elements
        		decision.add(0.0); // Add 0 to the end - 
        							   // causal algorithm here (can't just remove last windowLength + delay samples)
        	}
        }
	    
        double[] AFibDetectorOut =  ListToDoubleArray(decision); 
	    
	    // Cleared so the next call starts with an empty list.
	    decision.clear();
	    return AFibDetectorOut;
	}
	
	/**
	 *   Counts the pairs of RR intervals in the window whose difference is
	 *   greater than r, normalized by the number of possible pairs.
	 */
	double func_count_matches(double [] rrInt, double [] rrIntRawDiffMed, double windowLength,double r)
	{
	    //number of RR interval pairs found to differ by more than r
	    int differences = 0;
	    // Counts pairs i < j where element i of the median-filtered differences lies strictly
	    // between 0.008 and 0.4 and the two intervals differ by more than r. The total is divided
	    // by windowLength*(windowLength-1)/2 pairs, which is 28 for 8. So 7 matches give 0.25, and
	    // the result stays in 0..1.
	    for (int i=0;i<windowLength;i++) 
	    {
	        for (int j=i+1;j<windowLength;j++)
	        {
	        	if(Math.abs(rrIntRawDiffMed[i])<0.4&&
	        			Math.abs(rrIntRawDiffMed[i])>0.008&&
	        			Math.abs(rrInt[i]-rrInt[j])>r)
	        	{
	        		differences++;
	        	}

	        } //j
	    } //i              

	    // Divide the number of significant differences by the total num possible
	    return (differences/(windowLength*((windowLength-1)/2.0))); 
	}
	
	/**
	 * List to double array converter
	 */
	double[] ListToDoubleArray(ArrayList<Double> arrayList){
		double[] DoubleArray = new double[arrayList.size()];
		for(int i = 0; i < arrayList.size(); i++){
			// Unboxing throws NullPointerException on a null element.
			DoubleArray[i] = arrayList.get(i);
		}
		return DoubleArray;		
	}
}
