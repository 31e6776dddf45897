/*
 * Represents a multi-word term as its words sorted and joined with underscores, so phrases with
 * the same words in any order compare and hash equal. The constructor splits on underscores, or on
 * spaces when there is no underscore.
 */
package BrideDex.termstools;

import java.util.Arrays;
import java.util.List;

public class KTermPhrase {
	private String kterms;

	public KTermPhrase() {
		kterms = "";
	}
	
	public KTermPhrase( String word )
	{
		kterms = "";
		String[] words = null;
		if (word.contains("_"))
			words = word.split("_");
		else 
			words = word.split(" ");
		java.util.Arrays.sort(words);
		kterms = getString(words);
	}
	
	public void add( String word )
	{		
		if ( kterms.equals("") )
		{
			String[] words = word.split("_");
			java.util.Arrays.sort(words);
			kterms = getString(words);
		}
		else
		{		
			String[] words = null;
			// Appending and then re-sorting keeps the canonical form. For example, "c_a" plus "b"
			// becomes "a_b_c".
			words = (kterms+"_"+word).split("_");				
			java.util.Arrays.sort(words);
			kterms = getString(words);			
		}
	}
	
	public int hashCode( )
	{
		return kterms.hashCode();
	}
	
	public boolean equals( Object o )
	{
		return kterms.equals( ((KTermPhrase)o).kterms );
	}
	
	/**
	 * True when every word of kt appears among this phrase's words. For example, "a_b_c" contains
	 * "c_a" but not "a_d".
	 */
	public boolean contains( KTermPhrase kt )
	{
		boolean ret = true;
		List<String> ll = Arrays.asList( kterms.split("_") );
		for (String x : kt.kterms.split("_"))
		{
			if (!ll.contains(x)) { ret = false; break; }
		}
		return ret;
	}
	
	public String toString( )
	{
		return kterms;
	}
	
	private String getString( String[] words )
	{
		String str = "";
		for ( int i = 0; i < words.length; ++i )
		{
			if ( i == 0 )
				str = words[i];
			else
				str += "_"+words[i];
		}
		
		return str;
	}
	
	public Object clone()
	{
		KTermPhrase kt = new KTermPhrase();
		kt.kterms = this.kterms;

		return kt;
	}
}
