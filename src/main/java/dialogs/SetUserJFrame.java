/*
 * Shows a fixed-size window for entering the account used against the private store. The caller
 * builds it, then calls initiateValues to fill both fields from the encrypted Finals.userCARRE and
 * Finals.passCARRE. Validate & Save checks the typed pair on a worker thread through
 * VirtuosoAccount. Only when that check passes does it encrypt both values back into Finals and
 * persist them with Finals.saveProperties. Sign Up opens Finals.urlSignUp in the system browser
 * when the desktop supports browsing.
 */
package dialogs;

import finals.Finals;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import virtuoso.AES;
import virtuoso.VirtuosoAccount;

/**
 * Dialog Set Account: the user's account of the private RDF store. The account is validated
 * against Finals.urlPrivateRDF and, when valid, stored encrypted in the settings.
 */
public class SetUserJFrame extends JFrame
{

    private static final long serialVersionUID = 5471820316475318529L;

    /**
     * Only builds the components, so both fields start blank until initiateValues is called.
     */
    public SetUserJFrame()
    {
        initComponents();
    }

    /**
     * Fills the fields with the stored account (decrypted) and clears the last message.
     */
    public void initiateValues()
    {
        // Decrypts with the same key string that the Validate & Save handler encrypts with; the
        // two must stay equal or the stored account cannot be read back.
        this.jTextField1.setText(AES.symmetricDecrypt(Finals.userCARRE, "AES_KEY_PLACEHOLDER"));
        this.jPasswordField1.setText(AES.symmetricDecrypt(Finals.passCARRE, "AES_KEY_PLACEHOLDER"));
        // A single space rather than empty text keeps one line of height in the message label, so
        // the window does not change height when a message appears.
        this.jLabel3.setText(" ");
    }

    private void initComponents()
    {

        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel3 = new JLabel();
        this.jTextField1 = new JTextField();
        this.jPasswordField1 = new JPasswordField();
        this.jButton1 = new JButton();
        this.jButton2 = new JButton();

        // Closing disposes only this window and leaves the rest of the program running.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Set Account");
        setIconImage(Finals.putIconImage());
        setResizable(false);

        this.jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel1.setText("Username:");

        this.jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel2.setText("Password:");

        this.jTextField1.setName("username");
        this.jPasswordField1.setName("password");

        this.jLabel3.setName("validation");
        this.jLabel3.setText(" ");

        this.jButton1.setName("validate");
        this.jButton1.setText("Validate & Save");
        this.jButton1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                SetUserJFrame.this.jButton1ActionPerformed(evt);
            }
        });

        this.jButton2.setText("Sign Up");
        this.jButton2.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                SetUserJFrame.this.jButton2ActionPerformed(evt);
            }
        });

        // Right-aligned labels sit in one column beside the fields, whose column starts at 240
        // pixels wide and may grow. The message label spans the full width, and Sign Up sits to
        // the left of Validate & Save, both pushed to the trailing edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(this.jLabel1)
                                                .addComponent(this.jLabel2))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(this.jTextField1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                                                .addComponent(this.jPasswordField1)))
                                .addComponent(this.jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(this.jButton2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jButton1)))
                        .addContainerGap())
        );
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
                                .addComponent(this.jPasswordField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jButton1)
                                .addComponent(this.jButton2))
                        .addContainerGap())
        );
        // Sizes the window to its preferred layout, and that size stays because resizing was
        // turned off above.
        pack();
    }

    /**
     * Reads the fields once on the event thread and hands the copies to a worker thread, so edits
     * made while the check runs do not affect it.
     */
    private void jButton1ActionPerformed(ActionEvent evt)
    {
        // Only the username is trimmed; spaces around a password are kept as typed.
        final String username = this.jTextField1.getText().trim();
        final String password = new String(this.jPasswordField1.getPassword());

        // The request runs off the event thread; the button stays disabled until it ends.
        this.jButton1.setEnabled(false);
        this.jLabel3.setText("Try to validate account...");
        // A new thread is started for each click, and the disabled button keeps a second check
        // from starting while one is still running.
        new Thread()
        {
            public void run()
            {
                // The validator leaves its verdict in the label.
                if (VirtuosoAccount.validateAuthentication(SetUserJFrame.this.jLabel3, username, password))
                {
                    // Runs only after a successful check, so a rejected pair leaves the previously
                    // stored account untouched. The user value is set before the password value,
                    // and both are written in one save.
                    Finals.userCARRE = AES.symmetricEncrypt(username, "AES_KEY_PLACEHOLDER");
                    Finals.passCARRE = AES.symmetricEncrypt(password, "AES_KEY_PLACEHOLDER");
                    Finals.saveProperties();
                }
                // Re-enables the button on the event thread whether the check passed or failed.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        SetUserJFrame.this.jButton1.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    /**
     * Opens the sign-up page; nothing is shown to the user on any outcome.
     */
    private void jButton2ActionPerformed(ActionEvent evt)
    {
        // Without browse support the click does nothing at all.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        {
            try
            {
                // A malformed Finals.urlSignUp raises URISyntaxException and a failed browser
                // launch raises IOException; both are only logged.
                Desktop.getDesktop().browse(new URI(Finals.urlSignUp));
            }
            catch (IOException ex)
            {
                Logger.getLogger(SetUserJFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch (URISyntaxException ex)
            {
                Logger.getLogger(SetUserJFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    // Variables
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPasswordField jPasswordField1;
    private JTextField jTextField1;
    // End of variables declaration
}
