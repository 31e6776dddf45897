/*
 * Runs a local FTP server on a free port, with a home folder holding an ecg directory, and tests
 * FileUploadJFrame against it. An upload through the frame's named fields must arrive byte for
 * byte and leave the server settings stored encrypted. uploadFile must turn a refused login, a
 * missing folder and a refused connection into distinct FTPException messages. The server is
 * stopped after each test.
 */
package dialogs;

import static dialogs.FrameFields.click;
import static dialogs.FrameFields.label;
import static dialogs.FrameFields.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import file.upload.FTPException;

import finals.Finals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ftpserver.LocalFtpServer;
import virtuoso.AES;

public class FileUploadJFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FtpServer server;
    int port;
    File home, ecg;

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed on return, so the port is
        // free but not reserved.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception {
        new File(Finals.homeDir).mkdirs();
        home = tmp.newFolder("ftp");
        new File(home, "ecg").mkdir();
        port = freePort();
        server = LocalFtpServer.start("carre", "ftppass", home.getPath(), port);
        ecg = tmp.newFile("record1.edf");
        // The bytes include 255, LF and CR, so an upload that changed line ends or high bytes
        // would fail the comparison below.
        Files.write(ecg.toPath(), new byte[] {0, 1, 2, (byte) 255, 10, 13});
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadFromTheFrameArrivesAndKeepsTheSettings() throws Exception {
        FileUploadJFrame f = new FileUploadJFrame();
        type(f, "server", "127.0.0.1");
        type(f, "port", "" + port);
        type(f, "username", "carre");
        type(f, "password", "ftppass");
        type(f, "folder", "ecg");
        type(f, "file", ecg.getPath());
        // click returns once the button is enabled again, that is, once the upload has ended.
        click(f, "upload");
        assertEquals("Uploaded record1.edf successfully!", label(f, "message"));
        f.dispose();
        assertArrayEquals(Files.readAllBytes(ecg.toPath()), Files.readAllBytes(new File(home, "ecg/record1.edf").toPath()));

        // Blanking the field first means the check below can only pass on the value reloaded from
        // the stored properties.
        Finals.ftpPort = "";
        Finals.loadProperties();
        assertEquals("" + port, AES.symmetricDecrypt(Finals.ftpPort, "AES_KEY_PLACEHOLDER"));
        assertEquals("ecg", AES.symmetricDecrypt(Finals.ftpUploadDir, "AES_KEY_PLACEHOLDER"));
    }

    static String failure(int port, String password, String folder, File file) {
        try {
            FileUploadJFrame.uploadFile("127.0.0.1", port, "carre", password, folder, file);
        } catch (FTPException ex) {
            return ex.getMessage();
        }
        // fail throws, so the return after it only satisfies the compiler.
        fail("upload should fail");
        return null;
    }

    @Test
    public void eachFailureGivesItsMessage() throws Exception {
        assertEquals("Login refused: wrong username or password", failure(port, "wrong", "ecg", ecg));
        assertEquals("Upload folder not found on the server: nosuch", failure(port, "ftppass", "nosuch", ecg));
        // A freshly picked port has no listener, so the connection is refused.
        String refused = failure(freePort(), "ftppass", "ecg", ecg);
        assertTrue(refused, refused.startsWith("Could not connect to 127.0.0.1:"));
    }
}
