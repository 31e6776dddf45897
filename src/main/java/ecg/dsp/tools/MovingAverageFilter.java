/*
 * Smooths a stream with the mean of its last maFiltOrd inputs by passing equal taps of 1/maFiltOrd
 * to a FIR filter. The order is fixed on the first call.
 */
package ecg.dsp.tools;

public class MovingAverageFilter {
	boolean flag = true;
	double [] bMA;
	DigitalFilter mDigitalFilter = null;
	
	public double Moving_Average_Filter(double input, int maFiltOrd) {
		
		if (flag) {
			bMA = new double [maFiltOrd];
			for (int i = 0; i < maFiltOrd; i++) bMA [i] = 1.0f/maFiltOrd;
			mDigitalFilter = new DigitalFilter();
			flag = false;
		}	
		
		return mDigitalFilter.FIRFilter(input, bMA);
		
	}
}
