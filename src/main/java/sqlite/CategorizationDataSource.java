/*
 * Every method prepares one SQL statement on the connection held by MySQLiteHelper, binds its
 * values, and turns the result into untyped rows, a map or a single count. Date bounds are bound
 * as epoch milliseconds and both ends are inclusive. Any SQLException is logged and not rethrown,
 * so callers get an empty list, a zero count or whatever was collected before the failure. The
 * uploaded column is the hand-off with the RDF sender: getCategorizationsForUploading returns only
 * rows with uploaded 0, and setUploaded flips a row to 1 once the store has accepted it, so a row
 * sent in one run is not offered again.
 */
package sqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.dataSources.Categorization;

/**
 * Categorizations of searches: written by the categorizer, read by the graph, the RDF sender and
 * the statistics.
 */
public class CategorizationDataSource {

    /**
     * Shared helper whose single connection every statement here runs on; this class never opens
     * or closes that connection.
     */
    private MySQLiteHelper db;

    public CategorizationDataSource(MySQLiteHelper db) {
        this.db = db;
    }

    /**
     * One row per categorization of a search dated within [from, to], at most topN per search,
     * highest percentage first: [parent _id, parent name, category _id, category name, percentage,
     * search _id, search query].
     */
    public ArrayList<ArrayList<Object>> getDataForGraph(Date from, Date to, int topN) {
        ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
        try {
            // The join on p requires c.parent_id to name an existing category, so categorizations
            // under a top-level category, whose parent_id is NULL, are not returned. Ordering by
            // s._id keeps each search's rows together, and within a search the order is percentage
            // descending with cz._id breaking ties, which the topN cut below depends on.
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "SELECT p._id, p.name, c._id, c.name, cz.percentage, s._id, s.query"
                    + " FROM " + MySQLiteHelper.TABLE_CATEGORIZATION + " cz"
                    + " JOIN " + MySQLiteHelper.TABLE_SEARCH + " s ON s._id = cz.search_id"
                    + " JOIN " + MySQLiteHelper.TABLE_CATEGORY + " c ON c._id = cz.category_id"
                    + " JOIN " + MySQLiteHelper.TABLE_CATEGORY + " p ON p._id = c.parent_id"
                    + " WHERE s.date >= ? AND s.date <= ?"
                    + " ORDER BY s._id, cz.percentage DESC, cz._id");
            // getTime gives milliseconds, the unit in which the RDF sender also reads s.date.
            ps.setLong(1, from.getTime());
            ps.setLong(2, to.getTime());
            ResultSet rs = ps.executeQuery();
            // AUTOINCREMENT _id values are positive, so -1 never matches and the first row always
            // starts a new group.
            int lastSearch = -1;
            int perSearch = 0;
            while (rs.next()) {
                int searchId = rs.getInt(6);
                if (searchId != lastSearch) {
                    lastSearch = searchId;
                    perSearch = 0;
                }
                // Example with topN 2 and a search whose rows have percentages 0.5, 0.3 and 0.2:
                // perSearch becomes 1, 2 and 3, so the third row is skipped. Skipped rows are
                // still read so that the next search's first row resets the counter. A topN of 0
                // or less keeps no rows at all.
                perSearch++;
                if (perSearch > topN) {
                    continue;
                }
                ArrayList<Object> row = new ArrayList<Object>();
                row.add(rs.getInt(1));
                row.add(rs.getString(2));
                row.add(rs.getInt(3));
                row.add(rs.getString(4));
                // JDBC getDouble returns 0 when the stored percentage is NULL.
                row.add(rs.getDouble(5));
                row.add(searchId);
                row.add(rs.getString(7));
                rows.add(row);
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rows;
    }

    /**
     * Stores a categorization (c._id ignored).
     */
    public void insertCategorization(Categorization c) {
        try {
            // _id is left out so that AUTOINCREMENT assigns it.
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "INSERT INTO " + MySQLiteHelper.TABLE_CATEGORIZATION + " (search_id, category_id, percentage, uploaded) VALUES (?, ?, ?, ?)");
            ps.setInt(1, c.search_id);
            ps.setInt(2, c.category_id);
            // When called from the categorizer, this is a category's weight divided by the summed
            // weight of all categories found for that search. For example, weights 3 and 1 give
            // 0.75 and 0.25.
            ps.setObject(3, c.percentage);
            // A null flag is stored as 0, which makes the new row eligible for
            // getCategorizationsForUploading.
            ps.setInt(4, c.uploaded == null ? 0 : c.uploaded);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Not uploaded categorizations whose category has forUploading 1: rows [categorization _id,
     * search date (Long ms), category _id, category name, percentage (Double)].
     */
    public ArrayList<ArrayList<Object>> getCategorizationsForUploading() {
        ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
        try {
            // c.forUploading = 1 also excludes categories whose forUploading is NULL, which the
            // CSV loader allows. Ordering by cz._id sends rows in insertion order.
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "SELECT cz._id, s.date, c._id, c.name, cz.percentage"
                    + " FROM " + MySQLiteHelper.TABLE_CATEGORIZATION + " cz"
                    + " JOIN " + MySQLiteHelper.TABLE_SEARCH + " s ON s._id = cz.search_id"
                    + " JOIN " + MySQLiteHelper.TABLE_CATEGORY + " c ON c._id = cz.category_id"
                    + " WHERE cz.uploaded = 0 AND c.forUploading = 1"
                    + " ORDER BY cz._id");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                ArrayList<Object> row = new ArrayList<Object>();
                row.add(rs.getInt(1));
                // The date is read as a long because the sender converts element 1 with
                // Number.longValue before formatting it.
                row.add(rs.getLong(2));
                row.add(rs.getInt(3));
                row.add(rs.getString(4));
                row.add(rs.getDouble(5));
                rows.add(row);
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rows;
    }

    /**
     * The sender calls this only after the remote insert has returned. An id that matches no row
     * updates nothing and raises no error.
     */
    public void setUploaded(int categorizationId) {
        try {
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "UPDATE " + MySQLiteHelper.TABLE_CATEGORIZATION + " SET uploaded = 1 WHERE _id = ?");
            ps.setInt(1, categorizationId);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Searches dated within [from, to].
     */
    public int countSearches(Date from, Date to) {
        // The count helper binds from and to, in that order, to the two placeholders.
        return count("SELECT COUNT(*) FROM " + MySQLiteHelper.TABLE_SEARCH + " s"
                + " WHERE s.date >= ? AND s.date <= ?", from, to);
    }

    /**
     * Searches dated within [from, to] that the categorizer has handled.
     */
    public int countCategorizedSearches(Date from, Date to) {
        // The categorizer sets categorized = 1 even when a search yields no categories, so such
        // searches are counted here as well.
        return count("SELECT COUNT(*) FROM " + MySQLiteHelper.TABLE_SEARCH + " s"
                + " WHERE s.date >= ? AND s.date <= ? AND s.categorized = 1", from, to);
    }

    /**
     * Uploaded categorizations of searches dated within [from, to].
     */
    public int countUploadedCategorizations(Date from, Date to) {
        // Categorization rows are counted, not searches: a search with three uploaded
        // categorizations adds 3.
        return count("SELECT COUNT(*) FROM " + MySQLiteHelper.TABLE_CATEGORIZATION + " cz"
                + " JOIN " + MySQLiteHelper.TABLE_SEARCH + " s ON s._id = cz.search_id"
                + " WHERE s.date >= ? AND s.date <= ? AND cz.uploaded = 1", from, to);
    }

    /**
     * Parent category name to the number of distinct searches dated within [from, to] with a
     * categorization under it, most searches first.
     */
    public LinkedHashMap<String, Integer> countSearchesPerParentCategory(Date from, Date to) {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
        try {
            // COUNT(DISTINCT s._id) counts a search once per parent, even when several of its
            // categories share that parent. The ORDER BY gives most searches first with ties
            // broken by name, and the LinkedHashMap keeps that order.
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "SELECT p.name, COUNT(DISTINCT s._id) AS n"
                    + " FROM " + MySQLiteHelper.TABLE_CATEGORIZATION + " cz"
                    + " JOIN " + MySQLiteHelper.TABLE_SEARCH + " s ON s._id = cz.search_id"
                    + " JOIN " + MySQLiteHelper.TABLE_CATEGORY + " c ON c._id = cz.category_id"
                    + " JOIN " + MySQLiteHelper.TABLE_CATEGORY + " p ON p._id = c.parent_id"
                    + " WHERE s.date >= ? AND s.date <= ?"
                    + " GROUP BY p._id, p.name ORDER BY n DESC, p.name");
            ps.setLong(1, from.getTime());
            ps.setLong(2, to.getTime());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                counts.put(rs.getString(1), rs.getInt(2));
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return counts;
    }

    /**
     * sql must contain exactly two placeholders, bound to from and then to. The method returns 0
     * when the query fails or yields no row.
     */
    private int count(String sql, Date from, Date to) {
        int count = 0;
        try {
            PreparedStatement ps = db.getConnection().prepareStatement(sql);
            ps.setLong(1, from.getTime());
            ps.setLong(2, to.getTime());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(CategorizationDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return count;
    }
}
