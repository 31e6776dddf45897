package dialogs;
/* SKELETON */
public class AboutJFrame extends javax.swing.JFrame {

}
