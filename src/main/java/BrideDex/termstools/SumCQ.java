package BrideDex.termstools;

public class SumCQ {
	
	public int sum;
	public int cq;
	
	public SumCQ()
	{
		this.sum = 0;
		this.cq = 0;
	}
	
	/**
	 * A cq of 0 gives NaN or Infinity. For example, sum 10 and cq 4 give 2.5.
	 */
	public float getAVG()
	{
		return (float)sum/cq;
	}
}
