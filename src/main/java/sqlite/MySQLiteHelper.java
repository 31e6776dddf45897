/*
 * Opens one JDBC connection to a SQLite file and keeps it for the data source classes, which fetch
 * it with getConnection and prepare all their statements on it. The constructor creates the three
 * tables with IF NOT EXISTS, so it can run against an existing database. It fills the category
 * table from the CSV only when that table holds no rows. getInstance creates the shared helper
 * lazily on first use.
 */
package sqlite;

import finals.Finals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.dataSources.Category;

/**
 * Opens the application's SQLite database and creates its tables: search, category and
 * categorization. The category table is filled from the categories CSV when it is empty.
 */
public class MySQLiteHelper {

    public static final String TABLE_SEARCH = "search";
    public static final String TABLE_CATEGORY = "category";
    public static final String TABLE_CATEGORIZATION = "categorization";

    /**
     * date holds epoch milliseconds as an INTEGER. categorized defaults to 0, so a newly inserted
     * search waits for the categorizer.
     */
    private static final String CREATE_SEARCH = "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "query TEXT NOT NULL, "
            + "engine TEXT, "
            + "date INTEGER NOT NULL, "
            + "browser TEXT, "
            + "categorized INTEGER NOT NULL DEFAULT 0)";
    /**
     * _id has no AUTOINCREMENT because the ids come from the CSV. parent_id is NULL for top-level
     * categories and has no foreign key, so categories can be inserted in any order.
     */
    private static final String CREATE_CATEGORY = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY + " ("
            + "_id INTEGER PRIMARY KEY, "
            + "name TEXT NOT NULL, "
            + "description TEXT, "
            + "parent_id INTEGER, "
            + "forUploading INTEGER)";
    /**
     * uploaded defaults to 0, which is the state the RDF sender looks for.
     */
    private static final String CREATE_CATEGORIZATION = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORIZATION + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "search_id INTEGER NOT NULL REFERENCES " + TABLE_SEARCH + "(_id), "
            + "category_id INTEGER NOT NULL REFERENCES " + TABLE_CATEGORY + "(_id), "
            + "percentage REAL, "
            + "uploaded INTEGER NOT NULL DEFAULT 0)";

    /**
     * Set once, inside the synchronized getInstance.
     */
    private static MySQLiteHelper instance = null;
    private Connection connection = null;

    /**
     * The one helper of the application, on the database at Finals.dbURL.
     */
    public static synchronized MySQLiteHelper getInstance() {
        if (instance == null) {
            // The folder must exist before SQLite can create the database file in it. mkdirs
            // returning false when the folder already exists is harmless.
            new File(Finals.dbFolder).mkdirs();
            instance = new MySQLiteHelper(Finals.dbURL);
        }
        return instance;
    }

    /**
     * Opens (creating when needed) the database file at the given path, creating tables and
     * categories on first open.
     */
    public MySQLiteHelper(String dbPath) {
        try {
            // The sqlite driver creates the file if it does not exist.
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
            Statement st = connection.createStatement();
            st.executeUpdate(CREATE_SEARCH);
            st.executeUpdate(CREATE_CATEGORY);
            st.executeUpdate(CREATE_CATEGORIZATION);
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + TABLE_CATEGORY);
            // If COUNT returns no row, noCategories stays false and nothing is seeded.
            boolean noCategories = rs.next() && rs.getInt(1) == 0;
            rs.close();
            st.close();
            // connection is already assigned at this point, so the CategoryDataSource built on
            // this unfinished helper can run its inserts.
            if (noCategories) {
                Hashtable<Integer, Category> categs = CategoryDataSource.loadCategoriesFromCSV(Finals.categoriesCSV);
                CategoryDataSource cds = new CategoryDataSource(this);
                for (Category c : categs.values()) {
                    cds.insertCategory(c);
                }
                Logger.getLogger(MySQLiteHelper.class.getName()).log(Level.INFO, "Database created with " + categs.size() + " categories: " + dbPath);
            }
        } catch (SQLException ex) {
            // If the driver cannot open the file, connection stays null and getConnection returns
            // null to every data source.
            Logger.getLogger(MySQLiteHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * After this call, later statements on the shared connection fail, and the data sources only
     * log those failures.
     */
    public void closeConnecion() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(MySQLiteHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
