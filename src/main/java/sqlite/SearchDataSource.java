/*
 * Stores searches and feeds them to the categorizer. insertSearch writes new rows with categorized
 * 0. getNotCategorizedSearches returns those rows oldest first, and setCategorized marks each one
 * after its categorizations are stored. Every method uses the connection held by MySQLiteHelper
 * and logs SQLExceptions instead of throwing them, falling back to -1, an empty list or 0.
 */
package sqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.dataSources.Search;

/**
 * Searches handed over by the browser (web API) and read back by the categorizer.
 */
public class SearchDataSource {

    private MySQLiteHelper db;

    public SearchDataSource(MySQLiteHelper db) {
        this.db = db;
    }

    /**
     * Stores a search (s._id ignored) and returns its new _id, or -1 when it was not stored.
     */
    public int insertSearch(Search s) {
        // Stays -1 when the insert fails or returns no row.
        int id = -1;
        try {
            // RETURNING hands back this insert's own _id, also while other threads share the connection.
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "INSERT INTO " + MySQLiteHelper.TABLE_SEARCH + " (query, engine, date, browser, categorized) VALUES (?, ?, ?, ?, ?) RETURNING _id");
            ps.setString(1, s.query);
            ps.setString(2, s.engine);
            ps.setObject(3, s.date);
            ps.setString(4, s.browser);
            // A null flag is stored as 0, so the categorizer picks up the new search.
            ps.setInt(5, s.categorized == null ? 0 : s.categorized);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                id = rs.getInt(1);
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(SearchDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return id;
    }

    /**
     * Ordering by _id means the categorizer handles the oldest searches first. On error the list
     * is empty, and the categorizer then returns without doing any work.
     */
    public ArrayList<Search> getNotCategorizedSearches() {
        ArrayList<Search> searches = new ArrayList<Search>();
        try {
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "SELECT _id, query, engine, date, browser, categorized FROM " + MySQLiteHelper.TABLE_SEARCH
                    + " WHERE categorized = 0 ORDER BY _id");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                searches.add(new Search(rs));
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(SearchDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return searches;
    }

    /**
     * The categorizer calls this after inserting a search's categorizations, so a run that fails
     * partway leaves the search at 0 to be processed again.
     */
    public void setCategorized(int searchId) {
        try {
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "UPDATE " + MySQLiteHelper.TABLE_SEARCH + " SET categorized = 1 WHERE _id = ?");
            ps.setInt(1, searchId);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(SearchDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Counts every search regardless of date or categorized flag, unlike the date-bounded counts
     * in CategorizationDataSource.
     */
    public int countSearches() {
        int count = 0;
        try {
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "SELECT COUNT(*) FROM " + MySQLiteHelper.TABLE_SEARCH);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(SearchDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return count;
    }
}
