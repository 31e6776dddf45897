package ecg.dsp.tools;

import java.util.Arrays;

public class MedianFilter {
	double[] in;
	boolean flag = true;

	/**
	 * The window is sized on the first call and starts as zeros. With order 3, a first sample of 5
	 * gives the median of {0, 0, 5}, which is 0.
	 */
	public double Median_Filter(double currentIntervalRaw, int medFiltOrd) {

		if (flag) {
			in = new double [medFiltOrd];
			flag = false;
		}

			// shift, add and sort
			System.arraycopy(in, 1, in, 0, in.length - 1);
			in[medFiltOrd - 1] = currentIntervalRaw;

			return median(in);
	}

	/*		median in temporal window		*/
	public double median(double[] input){
		int length = input.length;

		// Copy array to sort through
	    double[] sort = new double[length];
		// Sorting a copy keeps the window in arrival order.
		System.arraycopy(input, 0, sort, 0, sort.length);

		// sort in ascending order
		Arrays.sort(sort);

		// if even number of elements, return mean of 2 middle elements.
			// if odd number, return median
		if (length % 2 == 0){
			return (sort[sort.length/2-1]+sort[sort.length/2])/2;
		}
		else {
			return sort[sort.length/2];
		}
	}
}
