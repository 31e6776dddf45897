/*
 * Keeps the highest-scoring terms up to a fixed capacity. A min-ordered priority queue of
 * TermInfoNew entries is paired with a set of KTermPhrase keys used for membership checks. put
 * admits an entry only if its score reaches the current minimum. Once the queue exceeds capacity,
 * the lowest entry is evicted from both structures and the minimum is raised. main uses this to
 * deduplicate and rank terms read from a file, then writes them back in descending score order.
 */
package BrideDex.termstools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.Random;

public class MySortedHashMap {

	public HashSet<KTermPhrase> hashset;
	public PriorityQueue<TermInfoNew> sortedList;
	public int capacity;
	/**
	 * Stays -1 until the first eviction, so until then any score of at least -1 is admitted.
	 */
	public double min = -1;
	
	public MySortedHashMap( int capacity )
	{
		this.hashset = new HashSet<KTermPhrase>( capacity+5 );
		// Orders ascending by score, then hints, then hintsMinDF. This is the reverse of
		// TermInfoNew's natural order, so poll removes the weakest entry.
		Comparator<TermInfoNew> comparator = new Comparator<TermInfoNew>() {
			@Override
			public int compare( TermInfoNew x, TermInfoNew y )
			{
				if ( Double.compare(x.score, y.score) == 0 )
					if ( Integer.compare(x.hints, y.hints) == 0 )
						return Integer.compare(x.hintsMinDF, y.hintsMinDF);
					else
						return Integer.compare(x.hints, y.hints);
				else
					return Double.compare(x.score, y.score);
			}
		};
		this.sortedList = new PriorityQueue<TermInfoNew>( capacity+5, comparator );
		this.capacity = capacity;
	}
	
	public boolean put(KTermPhrase k, TermInfoNew v )
	{
		boolean ret = false;
		if ( v.score >= this.min )
		{
			hashset.add(k);
			sortedList.add(v);
			if ( sortedList.size() > capacity ) {
				TermInfoNew ti = sortedList.poll();
				// The evicted entry's key is rebuilt from its term. It matches the stored key only
				// when the caller built that key from the same term, as main does.
				KTermPhrase kt = new KTermPhrase(ti.term);							
				hashset.remove(kt);
				// Raising min to the new smallest score makes later puts reject lower entries
				// before they reach the queue.
				min = sortedList.peek().score;
			}
			ret = true;
		}
		return ret;
	}

	public boolean containsKey(KTermPhrase k)
	{
		return hashset.contains(k);
	}
	
	/**
	 * Drains the queue, leaving it empty while the key set is kept. Polling ascends and each item
	 * is inserted at the front, so scores 0.2, 0.5, 0.9 come out as [0.9, 0.5, 0.2].
	 */
	public ArrayList<TermInfoNew> getArrayListWithScrambleQueries( )
	{
		ArrayList<TermInfoNew> ret = new ArrayList<TermInfoNew>( sortedList.size() );
	
		TermInfoNew ti;
		while ( (ti = sortedList.poll()) != null )
			ret.add(0, ti);
			
		return ret;
	}
	
	public static void main (String[] args) throws Exception 
	{
		// The US locale makes DecimalFormat write '.' as the decimal separator in the output.
		Locale.setDefault(Locale.US);
		String bagWithScrambleTerms = "output1to3wordswin16eval10/new_life_baptist_church.www-1-5000-seed1";
		
		// create a new instance of for (Scramble Queries || phrases) a ResultOfAParticularTermNew		
		ResultOfAParticularTermNew r = new ResultOfAParticularTermNew();
		// Read from a file the Scramble Queries and DocIDs 
	  try ( BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream(bagWithScrambleTerms),"UTF-8") ) ) {
	    String inputLine;
	    int count = 0;
		while ( (inputLine = in.readLine()) != null )
	    {
			 TermInfoNew curr = new TermInfoNew();
			 // Unparsable lines are skipped without being counted, so the seed is the first line
			 // that parses.
			 if (curr.parseTermInfo(inputLine)) {						
				 if ( count == 0 ) 
				 {
					 //1st row is the Scramble Seed 
					 r.Term = curr;
					 ++count;
					 continue;
				 } 
				 r.RelevantTerms.add(curr);
				 ++count;
			 }
			 								   
	    }
	  }
	  catch ( Exception e ) { System.err.println( "ERROR when reading bag with Scramble terms and DocIDs:" + e.toString()); return; }
	  System.out.println( "--- Read File!!!");
	  
	  MySortedHashMap h = new MySortedHashMap( 500000 );
	  Random ra = new Random();	    
	  while ( r.RelevantTerms.size() > 0 )
	  {
		  // Drawing entries at random positions means that among entries with the same key, a
		  // random one is kept: the first one drawn.
		  TermInfoNew ti = r.RelevantTerms.remove( ra.nextInt( r.RelevantTerms.size() ) );
		  KTermPhrase kt = new KTermPhrase(ti.term);
		  if (!h.containsKey(kt)) 
			  h.put( kt, ti );
	  }
	  r.RelevantTerms = h.getArrayListWithScrambleQueries();
	  r.printAllToFile( bagWithScrambleTerms+".new", r.getNumberOfRelevantTerms() );	
	  r.printAll( 50 );
	  
	}
}
