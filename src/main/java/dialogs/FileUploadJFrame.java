package dialogs;
/* SKELETON */
public class FileUploadJFrame extends javax.swing.JFrame {

}
