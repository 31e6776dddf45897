/* Stand-in for Indri's lemurproject.indri.ScoredExtentResult (JNI library, not served): one retrieved document. */
package lemurproject.indri;

public class ScoredExtentResult {
	/** Document id, numbered from 1 in index order. */
	public int document;
	/** Query-likelihood score (an average of log probabilities, so negative). */
	public double score;
}
