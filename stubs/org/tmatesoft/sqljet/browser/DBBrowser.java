/*
 * Stand-in for SQLJet's database browser window (org.tmatesoft.sqljet.browser.DBBrowser), whose
 * jar is not served. Only the members the tray menu calls: it shows a window with one tab per table
 * of the SQLite database, each listing the table's rows, read with sqlite-jdbc.
 */
package org.tmatesoft.sqljet.browser;

import java.awt.Dimension;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.sqlite.SQLiteConfig;

public class DBBrowser {

    private JFrame frame;
    private JTabbedPane tabs;
    private File db;
    private boolean readOnly;

    /**
     * Builds the window for the database file. With exitOnClose false, closing the window only
     * hides it, so showGui can open it again; readOnly opens the database read-only.
     */
    public void createGUI(File db, boolean exitOnClose, boolean readOnly) {
        this.db = db;
        this.readOnly = readOnly;
        this.frame = new JFrame("DB Browser - " + db.getName());
        this.frame.setDefaultCloseOperation(exitOnClose ? JFrame.EXIT_ON_CLOSE : JFrame.HIDE_ON_CLOSE);
        this.tabs = new JTabbedPane();
        this.frame.getContentPane().add(this.tabs);
        this.frame.setPreferredSize(new Dimension(800, 500));
        this.frame.pack();
        this.frame.setLocationRelativeTo(null);
    }

    /**
     * Reads the tables and their rows again and shows the window.
     */
    public void showGui() {
        this.tabs.removeAll();
        SQLiteConfig config = new SQLiteConfig();
        config.setReadOnly(this.readOnly);
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + this.db.getAbsolutePath(), config.toProperties());
                Statement st = con.createStatement()) {
            ArrayList<String> tables = new ArrayList<String>();
            try (ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name")) {
                while (rs.next()) {
                    tables.add(rs.getString(1));
                }
            }
            for (String table : tables) {
                try (ResultSet rs = st.executeQuery("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"")) {
                    ResultSetMetaData md = rs.getMetaData();
                    Vector<String> columns = new Vector<String>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        columns.add(md.getColumnName(i));
                    }
                    Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
                    while (rs.next()) {
                        Vector<Object> row = new Vector<Object>();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            row.add(rs.getObject(i));
                        }
                        rows.add(row);
                    }
                    JTable t = new JTable(new DefaultTableModel(rows, columns) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public boolean isCellEditable(int row, int column) {
                            return false;
                        }
                    });
                    t.setAutoCreateRowSorter(true);
                    this.tabs.addTab(table + " (" + rows.size() + ")", new JScrollPane(t));
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DBBrowser.class.getName()).log(Level.SEVERE, null, ex);
        }
        this.frame.setVisible(true);
        this.frame.toFront();
    }
}
