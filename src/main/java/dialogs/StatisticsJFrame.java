package dialogs;
/* SKELETON */
public class StatisticsJFrame extends javax.swing.JFrame {
    public StatisticsJFrame(sqlite.MySQLiteHelper db) { }
    public void refreshResutls() { }
}
