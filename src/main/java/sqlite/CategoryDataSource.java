package sqlite;
import java.util.ArrayList;
import java.util.Hashtable;
import sqlite.dataSources.Category;
/* SKELETON: API agreed for the helpers; bodies to be written. */
public class CategoryDataSource {
    public CategoryDataSource(MySQLiteHelper db) { }
    /** Same parsing as the copies in lemur, talrolix and BrideDex. */
    public static Hashtable<Integer, Category> loadCategoriesFromCSV(String file) { throw new UnsupportedOperationException(); }
    public void insertCategory(Category c) { throw new UnsupportedOperationException(); }
    public ArrayList<Category> getAllCategories() { throw new UnsupportedOperationException(); }
    public Category getCategory(int id) { throw new UnsupportedOperationException(); }
}
