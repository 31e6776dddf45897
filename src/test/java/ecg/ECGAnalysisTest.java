/*
 * Runs TrayIconCarre.AFibDetector on generated EDF recordings and checks the tray messages, the
 * RDF upload of AF episodes and the PDF report text. setUp replaces Finals.trayIcon with an icon
 * that records 'caption | text' for each message. It also sets two static menu items of
 * TrayIconCarre by reflection and deletes any old report. The account and store URL read at
 * construction are restored after each test, since tests change them. analyse writes a recording
 * at the given sampling rate, runs the detector and returns the report text, or null when no
 * report was written.
 */
package ecg;

import finals.Finals;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ResultSet;

import java.awt.MenuItem;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mainPackage.TrayIconCarre;

import rdfstore.PrivateRDFStore;

import org.apache.jena.atlas.web.auth.SimpleAuthenticator;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * EDF file to AF detection, tray messages and PDF report, through TrayIconCarre.AFibDetector.
 * Needs a display with a tray host (a TrayIcon can only be made where a system tray exists); the
 * icon is never added, it only records its messages.
 */
public class ECGAnalysisTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final List<String> messages = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so these are the values found before that test.
     */
    final String[] settings = {Finals.userCARRE, Finals.passCARRE, Finals.urlPrivateRDF};
    final File report = new File(Finals.homeDir + "PatientReport.pdf");

    @Before
    public void setUp() throws Exception {
        // Fails early with a readable message rather than an error from the TrayIcon constructor.
        assertTrue("needs a system tray on DISPLAY (Xvfb with trayer)", java.awt.SystemTray.isSupported());
        Finals.trayIcon = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)) {
            @Override
            public void displayMessage(String caption, String text, MessageType messageType) {
                messages.add(caption + " | " + text);
            }
        };
        // The fields are private and static; set(null, ...) writes the class value, so they are
        // not null during the run.
        for (String item : new String[]{"ecgFileItem", "ecgReportItem"}) {
            java.lang.reflect.Field field = TrayIconCarre.class.getDeclaredField(item);
            field.setAccessible(true);
            field.set(null, new MenuItem(item));
        }
        new File(Finals.homeDir).mkdirs();
        // Deleted before each run, so exists() in analyse tells whether this run wrote a report.
        report.delete();
    }

    @After
    public void tearDown() {
        Finals.userCARRE = settings[0];
        Finals.passCARRE = settings[1];
        Finals.urlPrivateRDF = settings[2];
    }

    private String analyse(int fs) throws Exception {
        File edf = new File(folder.getRoot(), "ecg" + fs + ".edf");
        Files.write(edf.toPath(), EDFTestFiles.ecg(fs));
        TrayIconCarre.AFibDetector(edf.getPath());
        if (!report.exists()) {
            return null;
        }
        try (PDDocument document = PDDocument.load(report)) {
            return new PDFTextStripper().getText(document);
        }
    }

    @Test
    public void irregularStretchAt250HzGivesEpisodesInTheRDFStoreAndAFReport() throws Exception {
        PrivateRDFStore store = new PrivateRDFStore("ecg-user", "ecg-pass");
        // The store listens on a free port, and the account is stored encrypted under the shared
        // key, like saved settings.
        Finals.urlPrivateRDF = "http://127.0.0.1:" + store.start(0) + PrivateRDFStore.PATH;
        Finals.userCARRE = virtuoso.AES.symmetricEncrypt("ecg-user", "AES_KEY_PLACEHOLDER");
        Finals.passCARRE = virtuoso.AES.symmetricEncrypt("ecg-pass", "AES_KEY_PLACEHOLDER");
        try {
            String text = analyse(250);
            assertTrue(messages.toString(), messages.contains("Episodes to RDF | 1 / 1 episodes are/is successfully uploaded to your private RDF!"));
            assertTrue(messages.toString(), messages.contains("ECG analysis report | is prepared!"));
            assertTrue(text, text.contains("Atrial fibrillation is suspected."));
            // Start, stop and a duration of 10 minutes, whatever the machine's time zone.
            assertTrue(text, text.contains("2016.03.01 10:20") && text.contains("2016.03.01 10:30") && text.contains("00:10"));
            // The same recording again: its episode is found in the store and not uploaded twice.
            analyse(250);
            assertTrue(messages.toString(), messages.contains("Episodes to RDF | 1 / 1 episodes already exist and are/is not uploaded to your private RDF!"));
            // Asks the store for every date value linked through has_date in the ecg ontology,
            // across all named graphs, signing in as the test account.
            QueryExecution query = QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF, "SELECT ?start WHERE { GRAPH ?g { ?m <"
                    + Finals.urlOWLecg + "#has_date> ?d . ?d <" + Finals.urlOWLecg + "#has_value> ?start } }",
                    new SimpleAuthenticator("ecg-user", "ecg-pass".toCharArray()));
            ResultSet starts = query.execSelect();
            // The irregular stretch starts 4 min into the recording.
            assertTrue(starts.next().getLiteral("start").getLexicalForm().startsWith("2016-03-01T10:24:"));
            // Exactly one start value, so the second run added no episode.
            assertFalse(starts.hasNext());
            for (String chart : new String[]{"hrTrend", "afEpisodes", "sinusECG", "afibECG1", "afibECG2"}) {
                // The chart PDFs go to a filesReport folder relative to the working directory.
                assertTrue(chart, new File("filesReport/" + chart + "Chart.pdf").exists());
            }
        } finally {
            store.stop();
        }
    }

    @Test
    public void at500HzTheSignalIsDecimatedAndAnalysed() throws Exception {
        String text = analyse(500);
        // No account is stored, so the episodes are not uploaded.
        assertTrue(messages.toString(), messages.contains("Private RDF Account is required | Please insert your account of your private RDF"));
        assertTrue(text, text.contains("Atrial fibrillation is suspected."));
        // The decimated analysis still reports the episode's stop time.
        assertTrue(text, text.contains("2016.03.01 10:30"));
    }

    @Test
    public void unreadableOrEmptyFileGivesAMessage() throws Exception {
        File edf = folder.newFile("garbage.edf");
        Files.write(edf.toPath(), new byte[]{1, 2, 3});
        TrayIconCarre.AFibDetector(edf.getPath());
        // Three bytes are not a readable EDF file, and they give exactly one message.
        assertEquals("[Incorrect ECG file | try another signal!]", messages.toString());
        // A recording with no data records at all
        Files.write(edf.toPath(), EDFTestFiles.edf("x", 0, new int[]{250}, new int[][]{{}}, -1, 1, -2048, 2047));
        TrayIconCarre.AFibDetector(edf.getPath());
        // The second message reports the recording that has no data records.
        assertTrue(messages.toString(), messages.get(1).startsWith("No ECG RR intervals detected"));
    }

    @Test
    public void at200HzNothingIsAnalysed() throws Exception {
        // At 200 Hz no report is written, so analyse returns null, and the frequency message is
        // the only one shown.
        assertEquals(null, analyse(200));
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("Incorrect ECG sampling frequency of 200 Hz"));
        assertFalse(report.exists());
    }
}
