package BrideDex.termstools;

import java.io.File;
import java.util.Locale;

/**
 * Example: the scramble queries (phrases of 1 to 3 words) of the seed "new life baptist church"
 * in the index files/www-1-5000-seed1/, written to the bag that MySortedHashMap.main reads.
 */
public class ScrambleQueriesExample {

	public static void main(String[] args) {
		// TermInfoNew writes scores with DecimalFormat; US locale keeps '.' so the bag reads back.
		Locale.setDefault(Locale.US);
		String bag = "output1to3wordswin16eval10/new_life_baptist_church.www-1-5000-seed1";
		new File(bag).getParentFile().mkdirs();
		ResultOfAParticularTermNew r = new ResultOfAParticularTermNew();
		if (r.retrievEverythingFromIndexSingleAndKWordsPerDocTerms("files/www-1-5000-seed1/", "new life baptist church",
				3, 10, 5000, ResultOfAParticularTermNew.RetrievalCutOff.ANDDFSEED)) {
			r.printAllToFile(bag, r.getNumberOfRelevantTerms());
			System.out.println("Wrote " + r.getNumberOfRelevantTerms() + " scramble queries to " + bag);
			r.printAll(20);
		}
	}
}
