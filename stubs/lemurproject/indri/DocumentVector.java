/* Stand-in for Indri's lemurproject.indri.DocumentVector (JNI library, not served): a document's stems. */
package lemurproject.indri;

public class DocumentVector {
	/** The document's distinct stems in order of first use; stems[0] is the out-of-vocabulary placeholder. */
	public String[] stems;
	/** One entry per token: the index of its stem in stems. */
	public int[] positions;
}
