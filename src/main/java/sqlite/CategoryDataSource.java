package sqlite;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

import sqlite.dataSources.Category;

/**
 * Categories: loaded from the categories CSV into the category table and read back.
 */
public class CategoryDataSource {

    private MySQLiteHelper db;

    public CategoryDataSource(MySQLiteHelper db) {
        this.db = db;
    }

    /**
     * Reads ';'-separated rows of id, name, description, parent_id and forUploading after a header
     * line, quoted with '"' and ending in \r\n. Parents have no parent_id. IO errors are logged and
     * the categories read so far are returned.
     */
    public static Hashtable<Integer, Category> loadCategoriesFromCSV(String file) {
        Hashtable<Integer, Category> categ = new Hashtable<Integer, Category>();
        try {
            final CsvPreference STANDARD_PREFERENCE = new CsvPreference.Builder('"', ';', "\r\n").build();
            ICsvListReader inFile = new CsvListReader(new FileReader(file), STANDARD_PREFERENCE);
            final CellProcessor[] processors = new CellProcessor[] {
                new NotNull(new ParseInt()), //id
                new NotNull(), //name
                new Optional(), //description
                new Optional(new ParseInt()), //parent_id can be null
                new Optional(new ParseInt()) //forUploading can be null
            };
            inFile.getHeader(true);
            List<Object> row;
            while ((row = inFile.read(processors)) != null) {
                Integer _id = (Integer) row.get(0);
                String name = (String) row.get(1);
                String desc = (String) row.get(2);
                Integer parent_id = (Integer) row.get(3);
                Integer forUploading = (Integer) row.get(4);
                categ.put(_id, new Category(_id, name, desc, parent_id, forUploading));
            }
            inFile.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(CategoryDataSource.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(CategoryDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return categ;
    }

    /**
     * Stores a category under its own _id; a missing parent_id or forUploading is stored as NULL.
     */
    public void insertCategory(Category c) {
        try {
            PreparedStatement ps = db.getConnection().prepareStatement(
                    "INSERT INTO " + MySQLiteHelper.TABLE_CATEGORY + " (_id, name, description, parent_id, forUploading) VALUES (?, ?, ?, ?, ?)");
            ps.setObject(1, c._id);
            ps.setString(2, c.name);
            ps.setString(3, c.description);
            ps.setObject(4, c.parent_id);
            ps.setObject(5, c.forUploading);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException ex) {
            Logger.getLogger(CategoryDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
