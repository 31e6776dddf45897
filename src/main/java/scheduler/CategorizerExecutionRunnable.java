package scheduler;
import sqlite.MySQLiteHelper;
/* SKELETON */
public class CategorizerExecutionRunnable implements Runnable {
    public CategorizerExecutionRunnable(MySQLiteHelper db, String indexPath) { }
    public void run() { }
}
