package dialogs;
/* SKELETON */
public class PatientInfoJFrame extends javax.swing.JFrame {

}
