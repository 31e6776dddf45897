/*
 * Starts a local private RDF store that accepts one account, points Finals.urlPrivateRDF at it and
 * tests SetUserJFrame's validate button. An accepted account is stored encrypted and shown again;
 * a refused one is not stored. The account fields start as the encryption of an empty string, and
 * tearDown stops the store and restores the old URL.
 */
package dialogs;

import static dialogs.FrameFields.click;
import static dialogs.FrameFields.label;
import static dialogs.FrameFields.type;
import static org.junit.Assert.assertEquals;

import finals.Finals;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rdfstore.PrivateRDFStore;
import virtuoso.AES;

public class SetUserJFrameTest {

    static final String KEY = "AES_KEY_PLACEHOLDER";
    PrivateRDFStore store;
    String oldUrl;

    @Before
    public void setUp() throws Exception {
        new java.io.File(Finals.homeDir).mkdirs();
        oldUrl = Finals.urlPrivateRDF;
        store = new PrivateRDFStore("alice", "s3cret");
        // start(0) returns the port the store got, and PATH completes the endpoint URL.
        Finals.urlPrivateRDF = "http://127.0.0.1:" + store.start(0) + PrivateRDFStore.PATH;
        Finals.userCARRE = AES.symmetricEncrypt("", KEY);
        Finals.passCARRE = AES.symmetricEncrypt("", KEY);
    }

    @After
    public void tearDown() {
        store.stop();
        Finals.urlPrivateRDF = oldUrl;
    }

    @Test
    public void validAccountIsStoredEncryptedAndShownAgain() throws Exception {
        SetUserJFrame f = new SetUserJFrame();
        type(f, "username", "alice");
        type(f, "password", "s3cret");
        click(f, "validate");
        assertEquals("Validated & saved successfully!", label(f, "validation"));
        f.dispose();

        // Cleared so the check reads the value reloaded by Finals.loadProperties.
        Finals.userCARRE = "";
        Finals.loadProperties();
        assertEquals("alice", AES.symmetricDecrypt(Finals.userCARRE, KEY));
        SetUserJFrame again = new SetUserJFrame();
        // initiateValues fills the username and password fields from the stored settings.
        again.initiateValues();
        assertEquals("alice", ((JTextField) FrameFields.find(again, "username")).getText());
        assertEquals("s3cret", new String(((JPasswordField) FrameFields.find(again, "password")).getPassword()));
        again.dispose();
    }

    @Test
    public void wrongAccountIsRefusedAndNotStored() throws Exception {
        SetUserJFrame f = new SetUserJFrame();
        type(f, "username", "alice");
        type(f, "password", "wrong");
        click(f, "validate");
        assertEquals("Username or Password is not valid", label(f, "validation"));
        // Still the empty value from setUp, so nothing was saved.
        assertEquals("", AES.symmetricDecrypt(Finals.userCARRE, KEY));
        f.dispose();
    }
}
