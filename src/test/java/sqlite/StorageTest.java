package sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlite.dataSources.Categorization;
import sqlite.dataSources.Category;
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

    private int search(String q, long date, int... categoriesAndPercent) {
        int id = sds.insertSearch(new Search(null, q, "google", date, "firefox", 0));
        for (int i = 0; i < categoriesAndPercent.length; i += 2) {
            cds.insertCategorization(new Categorization(null, id, categoriesAndPercent[i], categoriesAndPercent[i + 1] / 100.0, 0));
        }
        return id;
    }

    @Test
    public void newDatabaseHasTablesAndShippedCategories() throws Exception {
        ResultSet rs = db.getConnection().createStatement().executeQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name IN ('search','category','categorization')");
        int tables = 0;
        while (rs.next()) tables++;
        assertEquals(3, tables);

        CategoryDataSource cat = new CategoryDataSource(db);
        ArrayList<Category> all = cat.getAllCategories();
        assertEquals(CategoryDataSource.loadCategoriesFromCSV(finals.Finals.categoriesCSV).size(), all.size());
        assertTrue(all.size() > 20);
        Category child = cat.getCategory(16);
        assertEquals("Heart Health", child.name);
        assertEquals(Integer.valueOf(1), child.forUploading);
        assertEquals("Health", cat.getCategory(child.parent_id).name);
        assertEquals(Integer.valueOf(0), cat.getCategory(3).parent_id);
        assertNull(cat.getCategory(999));
        // reopening does not load the categories again
        db.closeConnecion();
        db = new MySQLiteHelper(tmp.getRoot() + "/t.db");
        assertEquals(all.size(), new CategoryDataSource(db).getAllCategories().size());
    }

    @Test
    public void graphKeepsThePeriodAndTopNOfEachSearch() {
        int inside = search("blood pressure", 2000, 16, 50, 17, 20, 18, 30);
        search("marathon", 500, 21, 90);
        search("flights", 3001, 28, 90);
        int last = search("vegan", 3000, 14, 80, 11, 20);

        ArrayList<ArrayList<Object>> rows = cds.getDataForGraph(new Date(1000), new Date(3000), 2);
        assertEquals(4, rows.size());
        assertEquals(3, rows.get(0).get(0));
        assertEquals("Health", rows.get(0).get(1));
        assertEquals(16, rows.get(0).get(2));
        assertEquals("Heart Health", rows.get(0).get(3));
        assertEquals(0.5, (Double) rows.get(0).get(4), 1e-9);
        assertEquals(inside, rows.get(0).get(5));
        assertEquals("blood pressure", rows.get(0).get(6));
        assertEquals(18, rows.get(1).get(2));
        assertEquals(last, rows.get(2).get(5));
        assertEquals(1, cds.getDataForGraph(new Date(1000), new Date(2999), 1).size());
    }

    @Test
    public void uploadingAndStatistics() {
        int a = search("blood pressure", 2000, 16, 60, 7, 40);
        search("football", 2500, 20, 100);
        sds.setCategorized(a);
        ArrayList<ArrayList<Object>> up = cds.getCategorizationsForUploading();
        assertEquals(1, up.size());
        assertEquals(2000L, up.get(0).get(1));
        assertEquals("Heart Health", up.get(0).get(3));
        cds.setUploaded((Integer) up.get(0).get(0));
        assertTrue(cds.getCategorizationsForUploading().isEmpty());

        Date from = new Date(0), to = new Date(2200);
        assertEquals(1, cds.countSearches(from, to));
        assertEquals(1, cds.countCategorizedSearches(from, to));
        assertEquals(1, cds.countUploadedCategorizations(from, to));
        assertEquals(2, sds.countSearches());
        assertEquals(1, sds.getNotCategorizedSearches().size());
        assertEquals(Integer.valueOf(1), cds.countSearchesPerParentCategory(from, to).get("Health"));
        assertEquals(3, cds.countSearchesPerParentCategory(from, new Date(3000)).size());
    }
}
