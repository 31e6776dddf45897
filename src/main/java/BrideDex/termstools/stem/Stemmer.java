package BrideDex.termstools.stem;
/* SKELETON */
public interface Stemmer { String stemTextBlock(String text, boolean lowercase); }
