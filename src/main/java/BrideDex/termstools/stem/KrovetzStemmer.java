/*
 * Splits text into runs of letters and digits, optionally lowercases them, stems each token with
 * Lucene's KStemFilter and joins the stems with single spaces.
 */
package BrideDex.termstools.stem;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.en.KStemFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.util.CharTokenizer;

/**
 * Krovetz stemming through Lucene's KStem. Words are runs of letters and digits, so punctuation is
 * dropped. KStem stems lowercase words only.
 */
public class KrovetzStemmer implements Stemmer {

	@Override
	public String stemTextBlock(String text, boolean lowercase) {
		StringBuilder sb = new StringBuilder();
		Tokenizer tokenizer = CharTokenizer.fromTokenCharPredicate(Character::isLetterOrDigit);
		tokenizer.setReader(new StringReader(text));
		// LowerCaseFilter wraps the tokenizer, so KStemFilter receives tokens that are already
		// lowered.
		TokenStream ts = lowercase ? new KStemFilter(new LowerCaseFilter(tokenizer)) : new KStemFilter(tokenizer);
		try {
			CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
			// The TokenStream contract needs reset before the first incrementToken, and end then
			// close after the last one.
			ts.reset();
			while (ts.incrementToken()) {
				// A space goes only between tokens, so "Hello, world!" gives "hello world" and
				// empty input gives "".
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(term);
			}
			ts.end();
			ts.close();
		} catch (IOException ex) {
			// The stems gathered before the failure are still returned.
			Logger.getLogger(KrovetzStemmer.class.getName()).log(Level.SEVERE, null, ex);
		}
		return sb.toString();
	}
}
