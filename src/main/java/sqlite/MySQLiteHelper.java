package sqlite;
/* SKELETON: API agreed for the helpers; bodies to be written. */
public class MySQLiteHelper {
    public static MySQLiteHelper getInstance() { throw new UnsupportedOperationException(); }
    /** Opens (creating when needed) the database file at the given path, creating tables and categories on first open. */
    public MySQLiteHelper(String dbPath) { throw new UnsupportedOperationException(); }
    public java.sql.Connection getConnection() { throw new UnsupportedOperationException(); }
    public void closeConnecion() { }
}
