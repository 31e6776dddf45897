/*
 * Tests PatientInfoJFrame through its named fields. Saved values are stored in Finals, encrypted
 * under the shared key, survive Finals.loadProperties and fill a new frame. A non-numeric height
 * or weight is refused with a message and leaves the stored value unchanged, while empty height
 * and weight are accepted.
 */
package dialogs;

import static dialogs.FrameFields.click;
import static dialogs.FrameFields.label;
import static dialogs.FrameFields.type;
import static org.junit.Assert.assertEquals;

import finals.Finals;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import virtuoso.AES;

public class PatientInfoJFrameTest {

    static final String KEY = "AES_KEY_PLACEHOLDER";

    @Test
    public void valuesAreStoredEncryptedAndShownAgain() throws Exception {
        new java.io.File(Finals.homeDir).mkdirs();
        PatientInfoJFrame f = new PatientInfoJFrame();
        type(f, "name", "Maria");
        type(f, "surname", "Rossi");
        ((JComboBox) FrameFields.find(f, "sex")).setSelectedItem("Female");
        type(f, "age", "54");
        type(f, "height", "165");
        type(f, "weight", "60.5");
        click(f, "save");
        assertEquals("Saved successfully!", label(f, "message"));
        f.dispose();

        // Cleared so that the decrypted weight below must come from the reloaded properties.
        Finals.CARREpatientWeight = "";
        Finals.loadProperties();
        assertEquals("Female", AES.symmetricDecrypt(Finals.CARREpatientSex, KEY));
        assertEquals("60.5", AES.symmetricDecrypt(Finals.CARREpatientWeight, KEY));
        // A new frame reads the stored values into its fields.
        PatientInfoJFrame again = new PatientInfoJFrame();
        assertEquals("Maria", ((JTextField) FrameFields.find(again, "name")).getText());
        assertEquals("165", ((JTextField) FrameFields.find(again, "height")).getText());
        again.dispose();
    }

    @Test
    public void heightAndWeightMustBeNumbersOrEmpty() throws Exception {
        // A known stored height shows that the refused save below leaves it untouched.
        Finals.CARREpatientHeight = AES.symmetricEncrypt("170", KEY);
        PatientInfoJFrame f = new PatientInfoJFrame();
        type(f, "height", "tall");
        click(f, "save");
        assertEquals("Height and weight must be numbers (or empty).", label(f, "message"));
        assertEquals("170", AES.symmetricDecrypt(Finals.CARREpatientHeight, KEY));

        type(f, "height", "");
        type(f, "weight", "");
        click(f, "save");
        assertEquals("Saved successfully!", label(f, "message"));
        // An empty field is stored as the encryption of an empty string.
        assertEquals("", AES.symmetricDecrypt(Finals.CARREpatientHeight, KEY));
        f.dispose();
    }
}
