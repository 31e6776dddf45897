package ecg.dsp.tools;

public class DigitalAdaptiveFilter {
	
	double eps = 0.0001f;

	int i;
	double[] w;
	double[] x;
	double e, y;
	double norm;
	
	boolean flag = true;
	
	/**
	 * Runs one NLMS step and returns the error d - y. Buffers are sized on the first call, so M
	 * must not change afterwards.
	 */
	public double NLMS(double mu, int M, double d, double ref) {
		
		if (flag) {
			w = new double [M];
			x = new double [M];	
			flag = false;
			}
		
		/*		filter NLMS	*/
		y = w[0] * ref;
				
		for (i = 0; i < M - 1 ; i++) y += w[i + 1] * x[i];
		
		norm = ref * ref;
		
		for (i = 0; i < M - 1; i++) norm += x[i] * x[i];

		e = d - y;
		
		// The update uses the regressor of y (ref, x[0] .. x[M - 2]) over norm, its squared length;
		// eps keeps the step finite when that regressor is all zero.
		for (i = 0; i < M; i++) w[i] = w[i] + mu * e * (i == 0 ? ref : x[i - 1]) / (norm + eps);

		for(i = M - 1; i >= 1; i--) x[i] = x[i-1];
		x[0] = ref;
		
		return e;
	}
}
