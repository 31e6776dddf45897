package BrideDex.termstools.stem;
/* SKELETON */
public class KrovetzStemmer implements Stemmer { public String stemTextBlock(String text, boolean lowercase) { throw new UnsupportedOperationException(); } }
