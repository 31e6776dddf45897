/*
 * Holds one candidate term's score, hint counts, document frequency and matching document ids, and
 * computes retrieval and privacy measures from them. parseTermInfo reads a space-separated line,
 * and toString and print write the same layout with the score rounded to four decimals. The
 * keepOnly and update methods narrow the ids to a seed query's documents and recount hints. The
 * precision, recall, F-measure, filter and mutual-information methods use those counts. Natural
 * order is descending by score, while equality and hashing use the term alone.
 */
package BrideDex.termstools;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TermInfoNew implements Comparable<TermInfoNew> {
	
	public double score; 
	public String term;
	public int hints;
	public int hintsMinDF;
	public int DF;
	public ArrayList<Integer> DocIDs;
	public ArrayList<Integer> DocIDsMinDF;
	
	// enum for TermInfoNew comparisons
    public enum ComparingBy { SCORE, TERM, HINTS, HINTSMINDF, DF };

    // Constructor
	public TermInfoNew ()
	{
		score = 0;
		term = "";
		hints = 0;
		hintsMinDF = 0;
		DF = 0;
		DocIDs = new ArrayList<Integer>();
		DocIDsMinDF = new ArrayList<Integer>();
	}
	
	// Constructor
	public TermInfoNew (String term)
	{
		this.term = term;
		hints = 0;
		hintsMinDF = 0;
		DF = 0;
		DocIDs = new ArrayList<Integer>();
		DocIDsMinDF = new ArrayList<Integer>();
	}
	
	/**
	 * The share of the term's DF documents that fall in the seed's minimum-DF set. A DF of 0 gives
	 * infinity or NaN under double division.
	 */
	public double PrivacyPrecision()
	{
		return ((double)this.hintsMinDF)/this.DF;
	}
	
	public double Recall(double df_seed)
	{
		return this.hintsMinDF/df_seed;
	}
	
	/**
	 * F-beta of the two measures above; a b above 1 weights recall more. Example: precision 0.5,
	 * recall 0.25 and b=1 give 2·0.125/0.75 ≈ 0.333.
	 */
	public double calcFb(double b, double df_seed)
	{
		return ((1+b*b)*this.PrivacyPrecision()*this.Recall(df_seed))/(b*b*this.PrivacyPrecision()+this.Recall(df_seed));
	}
	
	/**
	 * Passes only when DF/hintsMinDF exceeds k. Example: DF 20 and hintsMinDF 4 give 5, which
	 * passes for k=3 but fails for k=5.
	 */
	public boolean PrivacyKFilter( double k )
	{
		double p = 1/this.PrivacyPrecision();
		if ( p <= k ) return false;
		return true;
	}
	
	/**
	 * The sign of level picks the mode. A negative level requires DF above |level|·seedDF; for
	 * example, -2 with seedDF 10 requires DF over 20. A non-negative level requires DF/M to exceed
	 * it.
	 */
	public boolean PrivacyLevelFilter( double level, int seedDF, int M )
	{
		if ( level < 0 )
		{
			if( this.DF <= Math.abs(level)*seedDF ) return false;
		}
		else 
		{
			if( (double)this.DF/M <= level ) return false;
		}
		return true;
	}
	
	/**
	 * Builds a 2×2 contingency table over M documents. N11 is the term present and in the class;
	 * N10 is the term present and outside the class; N01 is the term absent and in the class; N00
	 * is everything else. It returns mutual information in bits divided by the class entropy Hc.
	 */
	public double calcMI( double df_trunc, double M )
	{
		double N11 = this.hints;
		double N10 = this.DF - this.hints;
		double N01 = df_trunc - this.hints;
		double N00 = M - df_trunc - N10;
		double N1_ = N10 + N11;
		double N_1 = N01 + N11;
		double N0_ = N00 + N01;
		double N_0 = N00 + N10;
		double pc1 = df_trunc/M;
		double pc0 = 1-pc1;
		double Hc = -(pc1*(Math.log(pc1)/Math.log(2)) + pc0*(Math.log(pc0)/Math.log(2)));
		double MI = (N11/M)*(Math.log((M*N11)/(N1_*N_1))/Math.log(2));
		// These cells are added only when positive, because a zero count would make 0·log(0)
		// produce NaN.
		if (N01 > 0.0) 
			MI += (N01/M)*(Math.log((M*N01)/(N0_*N_1))/Math.log(2));
		if (N10 > 0.0)
			MI += (N10/M)*(Math.log((M*N10)/(N1_*N_0))/Math.log(2));
		MI += (N00/M)*(Math.log((M*N00)/(N0_*N_0))/Math.log(2));
		MI = MI / Hc;
		return MI;
	}


	/**
	 * The same table as calcMI, but normalized by the larger of the class entropy and an entropy
	 * computed from hints/M.
	 */
	public double calcDistanceMI( double df_trunc, double M )
	{
		double N11 = this.hints;
		double N10 = this.DF - this.hints;
		double N01 = df_trunc - this.hints;
		double N00 = M - df_trunc - N10;
		double N1_ = N10 + N11;
		double N_1 = N01 + N11;
		double N0_ = N00 + N01;
		double N_0 = N00 + N10;
		double pc1 = df_trunc/M;
		double pc0 = 1-pc1;
		double Hc = -(pc1*(Math.log(pc1)/Math.log(2)) + pc0*(Math.log(pc0)/Math.log(2)));
		double pt1 = this.hints/M;
		double pt0 = 1-pt1;
		double Ht = -(pt1*(Math.log(pt1)/Math.log(2)) + pt0*(Math.log(pt0)/Math.log(2)));
		double MI = (N11/M)*(Math.log((M*N11)/(N1_*N_1))/Math.log(2));
		if (N01 > 0.0) 
			MI += (N01/M)*(Math.log((M*N01)/(N0_*N_1))/Math.log(2));
		if (N10 > 0.0)
			MI += (N10/M)*(Math.log((M*N10)/(N1_*N_0))/Math.log(2));
		MI += (N00/M)*(Math.log((M*N00)/(N0_*N_0))/Math.log(2));
		MI = MI / Math.max(Hc, Ht);
		return MI;
	}
	
	
	/**
	 * Expects "score term hints hintsMinDF DF id id ...". Ids are appended to the existing DocIDs
	 * rather than replacing them. On a parse error, fields set before the failure keep their new
	 * values and false is returned.
	 */
	public boolean parseTermInfo( String terminfo )
	{	
	  try {								
	
			String[] values = terminfo.split(" ");
			score = Double.valueOf(values[0]);
			term = values[1];
			hints = Integer.valueOf(values[2]);
			hintsMinDF = Integer.valueOf(values[3]);
			DF = Integer.valueOf(values[4]);
			
			for (int i=5; i<values.length; ++i)			
				DocIDs.add(Integer.valueOf(values[i]));
	
			return true;
			
	  }
	  catch (Exception e)
	  {
		  System.err.println("ERROR With String Parsing:"+e.toString());
		  return false;
	  }
	}
	
	/**
	 * Keeps only the ids found in good, and hints becomes their count. hintsMinDF counts matches
	 * against goodMinDF over the ids as they were before filtering.
	 */
	public void keepOnlyMatchesWithSeedQuery( ArrayList<Integer> good, ArrayList<Integer> goodMinDF )
	{
		ArrayList<Integer> match = new ArrayList<Integer>();
		int find = 0;
		int findMinDF = 0;
		for (Integer x : this.DocIDs)
		{
			if ( good.contains(x) ) { match.add(x); find++;	}
			if ( goodMinDF.contains(x) ) { findMinDF++; }
		}
		this.DocIDs = match;		
		this.hints = find;
		this.hintsMinDF = findMinDF;
	}
	
	/**
	 * Filters DocIDs to goodMinDF. It returns true only if the match count equals the stored
	 * hintsMinDF.
	 */
	public boolean updateMatchesWithSeedQueryInDF( ArrayList<Integer> goodMinDF )
	{
		ArrayList<Integer> match = new ArrayList<Integer>();
		int findMinDF = 0;
		for (Integer x : this.DocIDs)
		{
			if ( goodMinDF.contains(x) ) { match.add(x); findMinDF++; }
		}
		this.DocIDs = match;
		if (this.hintsMinDF == findMinDF) return true;
		else return false;
	}
	
	public void print()
	{
		DecimalFormat df = new DecimalFormat("0.0000");
		String str = "";
		str += df.format(this.score)+" ";
		str += this.term+" ";		
		str += this.hints+" ";
		str += this.hintsMinDF+" ";
		str += this.DF+" ";		
		for (int x : this.DocIDs) { str += x+" "; }		
		
	    try {
	    	PrintStream out = new PrintStream(System.out, true, "UTF-8");
			out.println(str);
		} catch (UnsupportedEncodingException e) {
			System.err.println("Error in encoding to UTF-8: "+e.toString());
		}
	}
	
	/**
	 * Builds one entry per id in good. Matched ids get 1/sqrt(hints) and others 0, so with hints 4
	 * each match is 0.5 and four matches give a unit-length vector.
	 */
	public double[] getInstanceValues( ArrayList<Integer> good )
	{
		double[] values = new double[good.size()];
		for (int i=0; i<values.length; ++i)
		{
			if (this.DocIDs.contains(good.get(i)))
			{
				values[i] = 1/Math.sqrt(this.hints);
			}
		}
		return values;
	}

	/**
	 * The same layout as getInstanceValues, but matched positions hold 1 instead of a normalized
	 * weight.
	 */
	public double[] getInstanceValuesNotNormalized( ArrayList<Integer> good )
	{
		double[] values = new double[good.size()];
		for (int i=0; i<values.length; ++i)
		{
			if (this.DocIDs.contains(good.get(i)))
			{
				values[i] = 1;
			}
		}
		return values;
	}

	@Override
	public String toString()
	{
		DecimalFormat df = new DecimalFormat("0.0000");
		String str = "";
		str += df.format(this.score)+" ";
		str += this.term+" ";		
		str += this.hints+" ";
		str += this.hintsMinDF+" ";
		str += this.DF+" ";		
		for (int x : this.DocIDs) { str += x+" "; }		
        return str;
	}
	
	/**
	 * Compares on the single field cb selects, using the numeric order for counts and score and
	 * the string order for term.
	 */
	public int compareTo( TermInfoNew t, ComparingBy cb ) 
	{
        if (cb == ComparingBy.SCORE)
			return Double.compare(this.score, t.score);	
		else
		if (cb == ComparingBy.TERM)
		    return this.term.compareTo( t.term );
		else
		if (cb == ComparingBy.HINTS)
		    return Integer.compare(this.hints, t.hints);
		else
		if (cb == ComparingBy.HINTSMINDF)
		    return Integer.compare(this.hintsMinDF, t.hintsMinDF);
		else
		if (cb == ComparingBy.DF)
		    return Integer.compare(this.DF, t.DF);
		return (Integer) null;
	}
	
	// hashCode() based on term string hashCode()
	@Override
	public int hashCode()
	{
		return this.term.hashCode();
	}
	
	// compareTo() for Natural Sorting: descending by score, then by HINTS, then by HINTSMINDF.
	public int compareTo( TermInfoNew t ) 
	{
		if ( Double.compare(this.score, t.score) == 0 )
			if ( Integer.compare(this.hints, t.hints) == 0 )
				return (-1) * Integer.compare(this.hintsMinDF, t.hintsMinDF);
			else
				return (-1) * Integer.compare(this.hints, t.hints);
		else	
		    return (-1) * Double.compare(this.score, t.score);
	}
	
	// equality based on the term string
	@Override
	public boolean equals( Object o )
	{
		if (o instanceof TermInfoNew )
		{
			if ( (((TermInfoNew)o).term).equals(this.term) )
				return true;
			else 
				return false;
		}
		else return false;
	}
	
	// Clone Method
	public Object clone()
	{
		TermInfoNew tt = new TermInfoNew();
		tt.score = this.score;
		tt.term = this.term;
		tt.hints = this.hints;
		tt.hintsMinDF = this.hintsMinDF;
		tt.DF = this.DF;
		
	    // ArrayList.clone copies the list but shares its Integer elements. Since Integers are
	    // immutable, later edits to either list do not affect the other.
	    tt.DocIDs = (ArrayList<Integer>)this.DocIDs.clone();
	    tt.DocIDsMinDF = (ArrayList<Integer>)this.DocIDsMinDF.clone();
	    
	    return tt;
	}
	
}
