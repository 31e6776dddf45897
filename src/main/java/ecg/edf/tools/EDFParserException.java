package ecg.edf.tools;
/* SKELETON */
public class EDFParserException extends Exception { }
