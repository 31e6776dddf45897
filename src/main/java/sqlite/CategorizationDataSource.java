package sqlite;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import sqlite.dataSources.Categorization;
/* SKELETON: API agreed for the helpers; bodies to be written. */
public class CategorizationDataSource {
    public CategorizationDataSource(MySQLiteHelper db) { }
    /** Rows [parent _id, parent name, category _id, category name, percentage, search _id, search query]. */
    public ArrayList<ArrayList<Object>> getDataForGraph(Date from, Date to, int topN) { throw new UnsupportedOperationException(); }
    /** Stores a categorization (c._id ignored). */
    public void insertCategorization(Categorization c) { throw new UnsupportedOperationException(); }
    /** Not uploaded categorizations whose category has forUploading 1: rows [categorization _id, search date (Long ms), category _id, category name, percentage (Double)]. */
    public ArrayList<ArrayList<Object>> getCategorizationsForUploading() { throw new UnsupportedOperationException(); }
    public void setUploaded(int categorizationId) { throw new UnsupportedOperationException(); }
    /** Statistics for searches dated within [from, to]. */
    public int countSearches(Date from, Date to) { throw new UnsupportedOperationException(); }
    public int countCategorizedSearches(Date from, Date to) { throw new UnsupportedOperationException(); }
    public int countUploadedCategorizations(Date from, Date to) { throw new UnsupportedOperationException(); }
    /** Parent category name to the number of distinct searches with a categorization under it. */
    public LinkedHashMap<String, Integer> countSearchesPerParentCategory(Date from, Date to) { throw new UnsupportedOperationException(); }
}
