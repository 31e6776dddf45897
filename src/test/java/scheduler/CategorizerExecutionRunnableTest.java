/*
 * Categorizes stored searches through CategorizerExecutionRunnable with a fresh SQLite file per
 * test, then reads the categorization table directly. A search whose words hit nothing gets no
 * rows yet still counts as categorized, while a run with a missing index leaves searches pending
 * for the next run.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import finals.Finals;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Search;

public class CategorizerExecutionRunnableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MySQLiteHelper db;
    private SearchDataSource sds;

    @Before
    public void open() throws Exception {
        // Each test has its own database file, so no rows carry over between tests.
        db = new MySQLiteHelper(tmp.newFile("c.db").getPath());
        sds = new SearchDataSource(db);
    }

    @After
    public void close() {
        db.closeConnecion();
    }

    /** [category _id, percentage] of a search, best first. */
    private ArrayList<Object[]> categorizations(int searchId) throws Exception {
        PreparedStatement ps = db.getConnection().prepareStatement(
                "SELECT category_id, percentage, uploaded FROM categorization WHERE search_id = ? ORDER BY percentage DESC");
        ps.setInt(1, searchId);
        ResultSet rs = ps.executeQuery();
        ArrayList<Object[]> res = new ArrayList<Object[]>();
        while (rs.next()) {
            assertEquals(0, rs.getInt(3));
            res.add(new Object[] {rs.getInt(1), rs.getDouble(2)});
        }
        return res;
    }

    @Test
    public void categorizesStoredSearchesAgainstTheShippedIndex() throws Exception {
        int diet = sds.insertSearch(new Search(null, "Lose weight: diet?", "google", 1L, "firefox", 0));
        int none = sds.insertSearch(new Search(null, "zzzqx", "google", 1L, "firefox", 0));

        new CategorizerExecutionRunnable(db, Finals.indexForCategorizer).run();

        ArrayList<Object[]> c = categorizations(diet);
        // Exactly topNCategories rows are kept for a search with hits.
        assertEquals(Finals.topNCategories, c.size());
        // the Weight Loss documents hold these words; "diet" also names three other categories
        assertEquals(18, c.get(0)[0]);
        double sum = 0;
        for (Object[] r : c) sum += (Double) r[1];
        // The percentages are shares totalling at most 1, and the best one exceeds 0.3.
        assertTrue(sum <= 1.0 + 1e-9 && (Double) c.get(0)[1] > 0.3);
        assertTrue(categorizations(none).isEmpty());
        // "zzzqx" gets no rows, yet it is no longer pending.
        assertTrue(sds.getNotCategorizedSearches().isEmpty());
    }

    @Test
    public void missingIndexLeavesSearchesForALaterRun() throws Exception {
        int id = sds.insertSearch(new Search(null, "marathon", "google", 1L, "firefox", 0));
        // With a nonexistent index folder the run writes nothing, and the search stays pending.
        new CategorizerExecutionRunnable(db, tmp.getRoot() + "/no-index/").run();
        assertEquals(1, sds.getNotCategorizedSearches().size());
        new CategorizerExecutionRunnable(db, Finals.indexForCategorizer).run();
        // The later run with the shipped index picks it up, with best category 21.
        assertEquals(21, categorizations(id).get(0)[0]);
    }
}
