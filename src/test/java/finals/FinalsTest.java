/*
 * Saves settings to the properties file, scrambles the fields in memory and clears configProps,
 * then reloads, so each asserted value can only come from the saved file.
 */
package finals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class FinalsTest {

    @Test
    public void settingsSurviveSaveAndLoad() {
        new File(Finals.homeDir).mkdirs();
        Finals.loadProperties();
        String uuid = Finals.appUUID;
        Finals.stWithWindows = false;
        Finals.webServerListenerPort = 18555;
        Finals.urlPrivateRDF = "http://127.0.0.1:18556/sparql-auth";
        // An empty upload folder must come back as empty.
        Finals.ftpUploadDir = "";
        Finals.saveProperties();

        Finals.stWithWindows = true;
        Finals.webServerListenerPort = 8000;
        Finals.urlPrivateRDF = "x";
        Finals.ftpUploadDir = "x";
        // appUUID is blanked too, so the final assertion shows it is read back rather than kept.
        Finals.appUUID = "";
        Finals.configProps.clear();
        Finals.loadProperties();

        assertFalse(Finals.stWithWindows);
        assertEquals(18555, Finals.webServerListenerPort);
        assertEquals("http://127.0.0.1:18556/sparql-auth", Finals.urlPrivateRDF);
        assertEquals("", Finals.ftpUploadDir);
        assertEquals(uuid, Finals.appUUID);
    }
}
