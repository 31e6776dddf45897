package org.tmatesoft.sqljet.browser;
/* SKELETON: to be replaced by the SQLJet browser stand-in. */
public class DBBrowser {
    public void createGUI(java.io.File db, boolean a, boolean b) { }
    public void showGui() { }
}
