/*
 * Lets the user fill in FTP server settings, pick an EDF file and upload it. The constructor
 * builds the form, then fills the fields from Finals values passed through AES.symmetricDecrypt.
 * Upload writes the trimmed values back through AES.symmetricEncrypt and Finals.saveProperties,
 * checks the port and the file, and runs the static uploadFile on a worker thread. uploadFile
 * turns each failed step into an FTPException, and the worker shows that exception's message in
 * the status label on the event thread before it re-enables the button.
 */
package dialogs;

import file.upload.FTPException;

import finals.Finals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import virtuoso.AES;

import weka.gui.ExtensionFileFilter;

/**
 * Dialog Upload ECG file: sends a chosen file to the FTP server of the settings (address, port,
 * username, password and upload folder, stored encrypted).
 */
public class FileUploadJFrame extends JFrame
{

    private static final long serialVersionUID = 8260917393874140218L;

    public FileUploadJFrame()
    {
        // initComponents must run first because it creates the fields that the following lines
        // fill in.
        initComponents();

        // The five stored settings go into the server, port, username, password and folder fields,
        // while the file field starts empty each time.
        this.jTextField1.setText(AES.symmetricDecrypt(Finals.ftpIP, "AES_KEY_PLACEHOLDER"));
        this.jTextField2.setText(AES.symmetricDecrypt(Finals.ftpPort, "AES_KEY_PLACEHOLDER"));
        this.jTextField3.setText(AES.symmetricDecrypt(Finals.ftpUsername, "AES_KEY_PLACEHOLDER"));
        this.jPasswordField1.setText(AES.symmetricDecrypt(Finals.ftpPassword, "AES_KEY_PLACEHOLDER"));
        this.jTextField4.setText(AES.symmetricDecrypt(Finals.ftpUploadDir, "AES_KEY_PLACEHOLDER"));
    }

    /**
     * Connects, logs in, changes to the upload folder (the login folder when empty) and stores
     * the file there under its own name, in passive binary mode.
     *
     * @throws FTPException with the reason when any step fails.
     */
    public static void uploadFile(String host, int port, String username, String password, String uploadDir, File file) throws FTPException
    {
        // A new client is created for each call, so no connection state is kept between uploads.
        FTPClient ftp = new FTPClient();
        // The 10000 ms limit bounds only the opening of the connection, and no other timeout is
        // set here.
        ftp.setConnectTimeout(10000);
        try
        {
            try
            {
                ftp.connect(host, port);
            }
            catch (IOException ex)
            {
                Logger.getLogger(FileUploadJFrame.class.getName()).log(Level.SEVERE, null, ex);
                // The message carries host and port plus the cause, for example "Could not connect
                // to host:21 (Connection refused)".
                throw new FTPException("Could not connect to " + host + ":" + port + " (" + ex.getMessage() + ")");
            }
            // The TCP connect can succeed while the server's greeting is still a rejection, so
            // only a reply code from 200 to 299 lets the upload go on.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
            {
                throw new FTPException("FTP server refused the connection: " + ftp.getReplyString().trim());
            }
            // login reports rejected credentials by returning false rather than by throwing, so
            // this check is the only place that case is caught.
            if (!ftp.login(username, password))
            {
                throw new FTPException("Login refused: wrong username or password");
            }
            // In passive mode the client opens the data connection; Commons Net resets the data
            // connection mode on every connect, so this call has to follow connect.
            ftp.enterLocalPassiveMode();
            // Binary type sends the EDF bytes unchanged, whereas the ASCII type that Commons Net
            // uses by default may rewrite line endings.
            if (!ftp.setFileType(FTP.BINARY_FILE_TYPE))
            {
                throw new FTPException("Binary mode refused: " + ftp.getReplyString().trim());
            }
            // An empty folder skips the directory change, so the file lands in whatever directory
            // the server gives after login.
            if (!uploadDir.isEmpty() && !ftp.changeWorkingDirectory(uploadDir))
            {
                throw new FTPException("Upload folder not found on the server: " + uploadDir);
            }
            // If the file has disappeared since the isFile check, this throws an IOException,
            // which the outer catch reports as "Upload failed: ...".
            InputStream in = new FileInputStream(file);
            try
            {
                // Only the bare name is sent, so a local path ending in rec1.edf is stored as
                // rec1.edf in the current server directory.
                if (!ftp.storeFile(file.getName(), in))
                {
                    throw new FTPException("Storing the file failed: " + ftp.getReplyString().trim());
                }
            }
            finally
            {
                // The local stream is closed whether storeFile succeeds, returns false or throws.
                in.close();
            }
            // logout is reached only after a successful store, and every other path goes straight
            // to the finally block.
            ftp.logout();
        }
        catch (IOException ex)
        {
            // IOExceptions from the protocol steps and from opening the file are logged with their
            // stack trace, and only their message reaches the user.
            Logger.getLogger(FileUploadJFrame.class.getName()).log(Level.SEVERE, null, ex);
            throw new FTPException("Upload failed: " + ex.getMessage());
        }
        finally
        {
            // The finally block runs on every path, including a thrown FTPException, so the
            // connection is closed after refusals too; errors during disconnect are only logged,
            // so they do not replace the exception already under way.
            if (ftp.isConnected())
            {
                try
                {
                    ftp.disconnect();
                }
                catch (IOException ex)
                {
                    Logger.getLogger(FileUploadJFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    private void initComponents()
    {

        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel3 = new JLabel();
        this.jLabel4 = new JLabel();
        this.jLabel5 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jLabel7 = new JLabel();
        this.jTextField1 = new JTextField();
        this.jTextField2 = new JTextField();
        this.jTextField3 = new JTextField();
        this.jPasswordField1 = new JPasswordField();
        this.jTextField4 = new JTextField();
        this.jTextField5 = new JTextField();
        this.jButton1 = new JButton();
        this.jButton2 = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Upload ECG file");
        setIconImage(Finals.putIconImage());

        this.jLabel1.setText("FTP server:");
        this.jLabel2.setText("Port:");
        this.jLabel3.setText("Username:");
        this.jLabel4.setText("Password:");
        this.jLabel5.setText("Upload folder:");
        this.jLabel6.setText("File:");
        for (JLabel l : new JLabel[] {this.jLabel1, this.jLabel2, this.jLabel3, this.jLabel4, this.jLabel5, this.jLabel6})
        {
            l.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        // These names label each field by its role and can be read back with getName, and they do
        // not change how anything is displayed.
        this.jTextField1.setName("server");
        this.jTextField2.setName("port");
        this.jTextField3.setName("username");
        this.jPasswordField1.setName("password");
        this.jTextField4.setName("folder");
        this.jTextField5.setName("file");

        this.jLabel7.setName("message");
        // A single space instead of empty text keeps one line of height in pack, so the form does
        // not jump when the first message appears.
        this.jLabel7.setText(" ");

        this.jButton1.setText("Browse...");
        // Both listeners forward to private handlers, which run on the event dispatch thread.
        this.jButton1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                FileUploadJFrame.this.jButton1ActionPerformed(evt);
            }
        });

        this.jButton2.setName("upload");
        this.jButton2.setText("Upload");
        this.jButton2.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                FileUploadJFrame.this.jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels form a right-aligned column beside the field column; the server field prefers 260
        // pixels and may grow, the port field is fixed at 70, the file field shares a row with
        // Browse, and the message label spans the full width above a right-aligned Upload button.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(this.jLabel1)
                                                .addComponent(this.jLabel2)
                                                .addComponent(this.jLabel3)
                                                .addComponent(this.jLabel4)
                                                .addComponent(this.jLabel5)
                                                .addComponent(this.jLabel6))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(this.jTextField1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                                                .addComponent(this.jTextField2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(this.jTextField3)
                                                .addComponent(this.jPasswordField1)
                                                .addComponent(this.jTextField4)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(this.jTextField5)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(this.jButton1))))
                                .addComponent(this.jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.jButton2, GroupLayout.Alignment.TRAILING))
                        .addContainerGap())
        );
        // Each row aligns its label and field on the text baseline, and unrelated gaps set the
        // message line apart from the rows above it and from the button below it.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel1)
                                .addComponent(this.jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel2)
                                .addComponent(this.jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel3)
                                .addComponent(this.jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel4)
                                .addComponent(this.jPasswordField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel5)
                                .addComponent(this.jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel6)
                                .addComponent(this.jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(this.jButton1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.jButton2)
                        .addContainerGap())
        );
        // linkSize gives Browse and Upload the same width, which is the wider of their two
        // preferred widths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {this.jButton1, this.jButton2});
        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        // The same EDF filter as the "Load ECG file" menu item.
        JFileChooser chooser = new JFileChooser();
        // The chooser shows only files ending in .edf.
        chooser.setFileFilter(new ExtensionFileFilter(new String[] {"edf"}, "edf"));
        // If a path has already been typed, the chooser opens on it so that it can be adjusted.
        if (!this.jTextField5.getText().isEmpty())
        {
            chooser.setSelectedFile(new File(this.jTextField5.getText()));
        }
        // Only an approved choice replaces the field's content, and cancelling leaves it as it
        // was.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            this.jTextField5.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void jButton2ActionPerformed(ActionEvent evt)
    {
        // All fields are trimmed except the password, which is read from getPassword's char array
        // and keeps any leading or trailing spaces.
        final String host = this.jTextField1.getText().trim();
        final String port = this.jTextField2.getText().trim();
        final String username = this.jTextField3.getText().trim();
        final String password = new String(this.jPasswordField1.getPassword());
        final String uploadDir = this.jTextField4.getText().trim();
        final File file = new File(this.jTextField5.getText().trim());

        // The server settings are kept whatever the outcome.
        Finals.ftpIP = AES.symmetricEncrypt(host, "AES_KEY_PLACEHOLDER");
        Finals.ftpPort = AES.symmetricEncrypt(port, "AES_KEY_PLACEHOLDER");
        Finals.ftpUsername = AES.symmetricEncrypt(username, "AES_KEY_PLACEHOLDER");
        Finals.ftpPassword = AES.symmetricEncrypt(password, "AES_KEY_PLACEHOLDER");
        Finals.ftpUploadDir = AES.symmetricEncrypt(uploadDir, "AES_KEY_PLACEHOLDER");
        // Saving happens before the checks below, so even a port like "abc" is stored and shown
        // again the next time the dialog opens.
        Finals.saveProperties();

        final int portNumber;
        try
        {
            // A blank port or one like "21a" stops here with a message, and nothing is sent.
            portNumber = Integer.parseInt(port);
        }
        catch (NumberFormatException ex)
        {
            this.jLabel7.setText("Port must be a number.");
            return;
        }
        // isFile is false for an empty path, a folder or a missing file, and in each case no
        // upload starts.
        if (!file.isFile())
        {
            this.jLabel7.setText("Choose a file to upload.");
            return;
        }

        // The transfer runs off the event thread; the button stays disabled until it ends.
        this.jButton2.setEnabled(false);
        this.jLabel7.setText("Uploading " + file.getName() + "...");
        // The network work runs on this thread so the window stays responsive, and the final
        // locals above are what the anonymous class captures.
        new Thread()
        {
            public void run()
            {
                String message;
                try
                {
                    uploadFile(host, portNumber, username, password, uploadDir, file);
                    message = "Uploaded " + file.getName() + " successfully!";
                }
                catch (FTPException ex)
                {
                    message = ex.getMessage();
                }
                // message is assigned in two branches, so it is copied into a final local that the
                // inner Runnable can capture.
                final String shown = message;
                // Swing components may be touched only on the event dispatch thread, and because
                // the button is re-enabled last, a new upload can start only after the result is
                // shown.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        FileUploadJFrame.this.jLabel7.setText(shown);
                        FileUploadJFrame.this.jButton2.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    // Variables
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    /**
     * Status line written by the Upload handler and by the worker's callback.
     */
    private JLabel jLabel7;
    private JPasswordField jPasswordField1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JTextField jTextField4;
    /**
     * Path of the file to upload, either typed in or filled in by Browse.
     */
    private JTextField jTextField5;
    // End of variables declaration
}
