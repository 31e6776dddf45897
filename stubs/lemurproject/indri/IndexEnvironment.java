package lemurproject.indri;
/* SKELETON: to be replaced by the Indri stand-in. */
public class IndexEnvironment {
    public void setMemory(long m) throws Exception { }
    public void setIndexedFields(String[] f) throws Exception { }
    public void setNormalization(boolean b) throws Exception { }
    public void setStemmer(String s) throws Exception { }
    public void setMetadataIndexedFields(String[] a, String[] b) throws Exception { }
    public void create(String path) throws Exception { throw new UnsupportedOperationException(); }
    public void open(String path) throws Exception { throw new UnsupportedOperationException(); }
    public void addFile(String file, String format) throws Exception { throw new UnsupportedOperationException(); }
    public int documentsIndexed() throws Exception { return 0; }
    public void close() throws Exception { }
}
