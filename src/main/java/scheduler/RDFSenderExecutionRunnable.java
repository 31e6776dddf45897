package scheduler;
import sqlite.MySQLiteHelper;
/* SKELETON */
public class RDFSenderExecutionRunnable implements Runnable {
    public RDFSenderExecutionRunnable(MySQLiteHelper db) { }
    public void run() { }
}
