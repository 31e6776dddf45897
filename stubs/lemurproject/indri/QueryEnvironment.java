package lemurproject.indri;
/* SKELETON: to be replaced by the Indri stand-in. */
public class QueryEnvironment {
    public void addIndex(String path) throws Exception { throw new UnsupportedOperationException(); }
    public ScoredExtentResult[] runQuery(String query, int n) throws Exception { throw new UnsupportedOperationException(); }
    public String[] documentMetadata(int[] ids, String field) throws Exception { throw new UnsupportedOperationException(); }
    public String[] documentMetadata(ScoredExtentResult[] results, String field) throws Exception { throw new UnsupportedOperationException(); }
    public DocumentVector[] documentVectors(int[] ids) throws Exception { throw new UnsupportedOperationException(); }
    public long documentCount() throws Exception { throw new UnsupportedOperationException(); }
    public long documentCount(String term) throws Exception { throw new UnsupportedOperationException(); }
    public void close() throws Exception { }
}
