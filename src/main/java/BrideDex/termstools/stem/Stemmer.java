package BrideDex.termstools.stem;

/**
 * A stemmer turns a block of text into its stems, joined by single spaces.
 */
public interface Stemmer {
	String stemTextBlock(String text, boolean lowercase);
}
