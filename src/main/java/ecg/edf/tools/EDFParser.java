package ecg.edf.tools;
/* SKELETON */
public class EDFParser { public static EDFParserResult parseEDF(java.io.InputStream is) throws EDFParserException { throw new EDFParserException(); } }
