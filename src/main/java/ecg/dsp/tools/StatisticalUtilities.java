package ecg.dsp.tools;

public class StatisticalUtilities {
	boolean flag_diff = true;
	double temp_input_diff;
	
	public double diff(double input) { 
	
	// Seeding with the first input makes the first output 0.
	if (flag_diff) {
		temp_input_diff = input;
		flag_diff = false;
	}
	
	double output = input - temp_input_diff;
	temp_input_diff = input;
	
	return output;
	
	}
	
	boolean flag_div = true;
	double temp_input_div;
	public double div(double input) { 
		// The first output is 1, or NaN when the first input is 0.
		if (flag_div) {
			temp_input_div = input;
			flag_div = false;
		}
		
		double output = input / temp_input_div;
		temp_input_div = input;
		
		return output;
	}
	
	// for calculation of mean, variance and std fast and online
	int n;
	double mean;
	double M2;
	double delta;
	double var;
	double std;
	double[] out;


	boolean flag_stat = true;
	/**
	 * Uses Welford's update. After the loop n is length + 1, so n - 2 is length - 1, the sample
	 * variance divisor. For example, a first call with {1, 2, 3} gives mean 2, M2 2 and var 1.
	 */
	public double[] MeanVarStd(double[] input) { 
		if (flag_stat) {
			n = 0;
			mean = 0;
			M2 = 0;
			delta = 0;
			var = 0;
			std = 0;
			out = new double [3];
			flag_stat = false;
		}
		
		
		M2 = 0;
	    for(n = 1; n < input.length + 1; n++){
	        delta = input[n-1] - mean;
	        mean = mean + delta/n;
	        M2 = M2 + delta*(input[n-1] - mean); // This expression uses the new value of mean
	    }
	    
	    var = M2/(n - 2);
	    std = Math.sqrt(M2/(n - 2));
		
	    // assign to an array and return the values
		out[0] = mean;
		out[1] = var;
		out[2] = std;

		// empty input: return zeros
		if (n < 2) {
			out[0] = 0;
			out[1] = 0;
			out[2] = 0;
			return out;
		}
		else
		return out;
	}
	
}
