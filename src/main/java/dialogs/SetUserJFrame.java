package dialogs;
/* SKELETON */
public class SetUserJFrame extends javax.swing.JFrame {
    public void initiateValues() { }
}
