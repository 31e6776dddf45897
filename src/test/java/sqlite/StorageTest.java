/*
 * Exercises the SQLite layer on a new database file per test: creating the file fills the category
 * table from the shipped CSV once, and the categorization queries join searches, categories and
 * parent categories within a date window. The helpers insert a search with its categorizations and
 * read the first column of a raw query.
 */
package sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlite.dataSources.Categorization;
import sqlite.dataSources.Search;

public class StorageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MySQLiteHelper db;
    private SearchDataSource sds;
    private CategorizationDataSource cds;

    @Before
    public void open() throws Exception {
        db = new MySQLiteHelper(tmp.newFile("t.db").getPath());
        sds = new SearchDataSource(db);
        cds = new CategorizationDataSource(db);
    }

    @After
    public void close() {
        db.closeConnecion();
    }

    /**
     * Arguments alternate category id and whole percent, so 16, 50 stores category 16 at 0.5.
     */
    private int search(String q, long date, int... categoriesAndPercent) {
        int id = sds.insertSearch(new Search(null, q, "google", date, "firefox", 0));
        for (int i = 0; i < categoriesAndPercent.length; i += 2) {
            cds.insertCategorization(new Categorization(null, id, categoriesAndPercent[i], categoriesAndPercent[i + 1] / 100.0, 0));
        }
        return id;
    }

    /** First column of the query's first row. */
    private Object first(String sql, Object... params) throws Exception {
        PreparedStatement ps = db.getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
        ResultSet rs = ps.executeQuery();
        // Assumes the query returns at least one row.
        rs.next();
        return rs.getObject(1);
    }

    @Test
    public void newDatabaseHasTablesAndShippedCategories() throws Exception {
        int shipped = CategoryDataSource.loadCategoriesFromCSV(finals.Finals.categoriesCSV).size();
        assertTrue(shipped > 20);
        assertEquals(shipped, first("SELECT COUNT(*) FROM category"));
        // Category 3 is top level, so its parent_id is NULL.
        assertNull(first("SELECT parent_id FROM category WHERE _id = ?", 3));
        // reopening does not load the categories again
        db.closeConnecion();
        db = new MySQLiteHelper(tmp.getRoot() + "/t.db");
        assertEquals(shipped, first("SELECT COUNT(*) FROM category"));
    }

    @Test
    public void graphKeepsThePeriodAndTopNOfEachSearch() {
        int inside = search("blood pressure", 2000, 16, 50, 17, 20, 18, 30);
        search("marathon", 500, 21, 90);
        search("flights", 3001, 28, 90);
        int last = search("vegan", 3000, 14, 80, 11, 20);

        // The window 1000 to 3000 includes the search at 3000 and excludes those at 500 and 3001;
        // top 2 per search keeps 16 and 18 of blood pressure and both of vegan, giving 4 rows.
        ArrayList<ArrayList<Object>> rows = cds.getDataForGraph(new Date(1000), new Date(3000), 2);
        assertEquals(4, rows.size());
        // Columns are parent id, parent name, category id, category name, percentage, search id
        // and query.
        assertEquals(3, rows.get(0).get(0));
        assertEquals("Health", rows.get(0).get(1));
        assertEquals(16, rows.get(0).get(2));
        assertEquals("Heart Health", rows.get(0).get(3));
        assertEquals(0.5, (Double) rows.get(0).get(4), 1e-9);
        assertEquals(inside, rows.get(0).get(5));
        assertEquals("blood pressure", rows.get(0).get(6));
        // Within a search, rows run from highest percentage down.
        assertEquals(18, rows.get(1).get(2));
        assertEquals(last, rows.get(2).get(5));
        // Ending at 2999 drops vegan, and top 1 leaves a single row.
        assertEquals(1, cds.getDataForGraph(new Date(1000), new Date(2999), 1).size());
    }

    @Test
    public void aSearchCountsOnceUnderItsParentCategory() {
        search("blood pressure", 2000, 16, 60, 17, 40);
        // Categories 16 and 17 share the parent Health, yet the search counts once.
        assertEquals("{Health=1}", cds.countSearchesPerParentCategory(new Date(0), new Date(3000)).toString());
    }
}
