package lemurproject.indri;
/* SKELETON: to be replaced by the Indri stand-in. */
public class ScoredExtentResult { public int document; public double score; }
