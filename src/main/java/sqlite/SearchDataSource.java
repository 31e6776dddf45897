package sqlite;
import java.util.ArrayList;
import sqlite.dataSources.Search;
/* SKELETON: API agreed for the helpers; bodies to be written. */
public class SearchDataSource {
    public SearchDataSource(MySQLiteHelper db) { }
    /** Stores a search (s._id ignored) and returns its new _id. */
    public int insertSearch(Search s) { throw new UnsupportedOperationException(); }
    public ArrayList<Search> getNotCategorizedSearches() { throw new UnsupportedOperationException(); }
    public void setCategorized(int searchId) { throw new UnsupportedOperationException(); }
    public int countSearches() { throw new UnsupportedOperationException(); }
}
