/*
 * Runs a desktop system-tray application. main sets up logging, properties and the database,
 * starts a web server and two periodic background jobs on a shared scheduler, builds the tray menu
 * on the event thread, and then polls for newly inserted drives. Choosing an EDF file, from the
 * menu or from a new drive, runs AFibDetector. It filters the ECG, finds R peaks and RR intervals,
 * passes them to the detector, uploads the resulting episodes to the user's private SPARQL store
 * through uploadAnEpisodeToPrivateRDFandReturnStatusCode, and writes a PDF report. Static fields
 * hold the state shared by main's loop, the menu listeners and the analysis, such as the menu
 * items disabled while an analysis runs.
 */
package mainPackage;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QueryParseException;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.update.UpdateExecutionFactory;
import com.hp.hpl.jena.update.UpdateFactory;
import com.hp.hpl.jena.update.UpdateProcessor;
import com.hp.hpl.jena.update.UpdateRequest;
import com.jmatio.io.MatFileReader;

import dialogs.AboutJFrame;
import dialogs.FileUploadJFrame;
import dialogs.GraphJFrame;
import dialogs.PatientInfoJFrame;
import dialogs.SetUserJFrame;
import dialogs.StatisticsJFrame;

import ecg.afib.detector.AFibDetector;
import ecg.afib.detector.AFibEpisode;
import ecg.afib.detector.AFibParametrizationForRDF;
import ecg.afib.detector.AFibParametrizationForReport;
import ecg.afib.detector.PatientInfo;
import ecg.afib.detector.SinusRhythmParametrizationForReport;
import ecg.dsp.tools.DigitalFilter;
import ecg.dsp.tools.FilterCoefficients;
import ecg.dsp.tools.MovingAverageFilter;
import ecg.edf.tools.EDFParser;
import ecg.edf.tools.EDFParserException;
import ecg.edf.tools.EDFParserResult;
import ecg.report.PDFreport;

import finals.Finals;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.Desktop;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.jena.atlas.web.HttpException;
import org.apache.jena.atlas.web.auth.HttpAuthenticator;
import org.apache.jena.atlas.web.auth.SimpleAuthenticator;

import scheduler.CategorizerExecutionRunnable;
import scheduler.RDFSenderExecutionRunnable;

import sqlite.MySQLiteHelper;

import usb.drive.checker.DriveChecker;

import webserver.WServer;

import weka.gui.ExtensionFileFilter;

/**
 * Main Class.
 */
public class TrayIconCarre {

    /**
     * Single helper from MySQLiteHelper.getInstance(), set in main and shared with the web server,
     * the scheduled jobs and the graph and statistics frames.
     */
    static MySQLiteHelper db;
    /**
     * Pool of Finals.threadsOnScheduler threads that runs the web server and both periodic jobs;
     * shutdownNow stops it on Exit.
     */
    static ScheduledExecutorService scheduler = null;
    static WServer wServer;
    static org.tmatesoft.sqljet.browser.DBBrowser br = null;
    /**
     * Each dialog frame stays null until its menu item is first clicked, then is reused, so
     * repeated clicks show the same window.
     */
    static dialogs.AboutJFrame ab = null;
    static dialogs.PatientInfoJFrame pb = null;
    public static dialogs.SetUserJFrame su = null;
    static dialogs.GraphJFrame gb = null;
    static dialogs.StatisticsJFrame st = null;
    static dialogs.FileUploadJFrame fu = null;
    /**
     * Set only in createAndShowGUI; while ecgFileItem is null the drive loop in main offers no
     * file, and the analysis toggles these items to block a second run from the menu.
     */
    static MenuItem ecgReportItem;
    static MenuItem ecgFileItem;
    static MenuItem ecgFileUploadItem;

    //ECG ALGORITHM INPUT
    MatFileReader mMatFileReader = null;
    //ECG ALGORITHM
    static AFibDetector mAFibDetector = null;
    static AFibParametrizationForRDF mAFibParametrizationForRDF = null;
    static AFibParametrizationForReport mAFibParametrizationForReport = null;
    static SinusRhythmParametrizationForReport mSinusRhythmParametrizationForReport = null;
    static PDFreport mPDFreport = null;

    /**
     * Preprocessing IIR stages; their combined output ECGprep is what the parametrization and
     * report code receive.
     */
    static DigitalFilter mDigitalFilterECGhighPrep = null;
    static DigitalFilter mDigitalFilterECGlowPrep = null;
    static DigitalFilter mDigitalFilterECGnotchPrep = null;

    /**
     * Processing FIR stages whose output is rectified, integrated and smoothed, and feeds only the
     * R-peak search.
     */
    static DigitalFilter mDigitalFilterECGhighProc = null;
    static DigitalFilter mDigitalFilterECGlowProc = null;
    static DigitalFilter mDigitalFilterECGintegProc = null;

    static FilterCoefficients mFilterCoefficients = null;
    static MovingAverageFilter smooth = null;
    /**
     * Rate every analysis works at: inputs at 500 or 1000 are decimated to it, and the refractory
     * gap, the first-second search and RR intervals in seconds are all computed from it.
     */
    static double Fs = 250;

    double AFbeats;
    double NonAFbeats;
    double AFibBurden;
    double AFibDensity;

    static {
        // Extend the JRE's default trust store with the bundled CA certificates
        try {
            // Load the JRE's default CA store
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // default password of the JRE trust store
            char[] password = "changeit".toCharArray();

            // The JRE trust store under java.home/lib/security is the base, so the bundled
            // certificates are added to the default authorities, not put in their place.
            java.nio.file.Path ksPath = java.nio.file.Paths.get(System.getProperty("java.home"),
                    "lib", "security", "cacerts");
            keyStore.load(java.nio.file.Files.newInputStream(ksPath), password);

            // Add the bundled root certificates
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Both certificates are read as DER-encoded X.509 from resources beside this class; a
            // missing or unreadable resource leads to an exception and so to the RuntimeException
            // below.
            InputStream caInput = new BufferedInputStream(TrayIconCarre.class.getResourceAsStream("DSTRootCAX3.der"));
            InputStream caInput2 = new BufferedInputStream(TrayIconCarre.class.getResourceAsStream("StartComCertificationAuthority.der"));
            Certificate crt = cf.generateCertificate(caInput);
            Certificate crt2 = cf.generateCertificate(caInput2);
            System.out.println("Added Cert for " + ((X509Certificate) crt).getSubjectDN());
            System.out.println("Added Cert for " + ((X509Certificate) crt2).getSubjectDN());
            // Entries go under fixed aliases in the in-memory copy only; the cacerts file on disk
            // is never written back.
            keyStore.setCertificateEntry("DSTRootCAX3", crt);
            keyStore.setCertificateEntry("StartComCertificationAuthority", crt2);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Installing this as the JVM default makes later TLS connections that use the default
            // context trust the JRE authorities plus the two added ones.
            sslContext.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(sslContext);
        } catch (Exception e) {
            // Throwing here aborts class initialisation, so TrayIconCarre cannot be used at all
            // and main never runs.
            throw new RuntimeException(e);
        }
    }

    public TrayIconCarre() {
    }

    /**
     * Entry point. The order is logging, properties, database, autostart check, background
     * services, look and feel, tray GUI on the event thread, then the drive-polling loop on the
     * main thread. That loop ends only on interrupt or when a null file selection returns from
     * main.
     */
    public static void main(String[] args) {

        try {
            java.nio.file.Files.createDirectories(java.nio.file.Paths.get(Finals.logsFolder));
            // The logs folder and its parents are made when missing; up to three log files of 1 MiB each, appended across runs.
            Logger.getLogger("").addHandler(new FileHandler(Finals.logs, 1024 * 1024, 3, true));
        } catch (IOException ex) {
            // Logging failures are only reported to the existing handlers; the application still
            // starts without a log file.
            Logger.getLogger(TrayIconCarre.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(TrayIconCarre.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Properties must be loaded before the autostart check reads stWithWindows, and before the
        // database is first created from categoriesCSV.
        Finals.loadProperties();
        db = MySQLiteHelper.getInstance();

        // A single argument autostart marks a launch at login; when the user has turned Start with
        // Windows off, main returns before any server, job or tray icon exists.
        if ((args.length == 1) && (args[0].equals("autostart"))) {
            if (Finals.stWithWindows == false) {
                return;
            }
        }

        // The web server runs as one long task on the scheduler, holding one of its threads until
        // doStop is called on Exit.
        wServer = new WServer(db);
        scheduler = Executors.newScheduledThreadPool(Finals.threadsOnScheduler);
        scheduler.execute(wServer);

        // The categorizer first runs one checkingPeriodOfCategorizer after start and then once
        // every period, in seconds.
        scheduler.scheduleAtFixedRate(new CategorizerExecutionRunnable(db, Finals.indexForCategorizer),
                Finals.checkingPeriodOfCategorizer, Finals.checkingPeriodOfCategorizer, TimeUnit.SECONDS);

        // The sender's first run waits a full categorizer period plus half its own period, so it
        // starts after the categorizer's first run; with both periods at 60 s it runs at 90 s, 150
        // s, 210 s and so on.
        scheduler.scheduleAtFixedRate(new RDFSenderExecutionRunnable(db),
                Finals.checkingPeriodOfCategorizer + Finals.checkingPeriodOfRDFSender / 2,
                Finals.checkingPeriodOfRDFSender, TimeUnit.SECONDS);

        try {
            // If this look and feel fails to load, the error is printed and the current one stays
            // in effect.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (UnsupportedLookAndFeelException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        // Turns off bold fonts in the Metal look and feel, which is the one left in place when the
        // line above fails.
        UIManager.put("swing.boldMetal", Boolean.FALSE);

        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });

        // Each pass refreshes drive information, waits two seconds, then asks DriveChecker whether
        // a drive appeared or disappeared.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                DriveChecker.updateDriveInfo();

                Thread.sleep(2000);

                // The menu items exist only once the tray icon is shown; until then drives are not offered.
                if (ecgFileItem != null && DriveChecker.newDriveDetected()) {
                    System.out.println("USB device inserted");

                    // Create a file chooser
                    final JFileChooser chooser = new JFileChooser();

                    javax.swing.filechooser.FileFilter mFileFilter = new ExtensionFileFilter(new String[]{"edf"}, "edf");
                    chooser.setFileFilter(mFileFilter);

                    // The chooser opens in the DATA folder of the new drive; mkdir creates it when
                    // missing and does nothing if it already exists or cannot be made.
                    File dir = new File(DriveChecker.getDriveDir() + "DATA");
                    dir.mkdir();

                    chooser.setCurrentDirectory(dir);

                    // showOpenDialog blocks the polling loop until the user answers, so no other
                    // drive change is reported meanwhile.
                    final int choice = chooser.showOpenDialog(chooser);
                    switch (choice) {
                        case javax.swing.JFileChooser.APPROVE_OPTION:
                            System.out.println("Approve (Open or Save) was clicked");
                            final File chosenFile = chooser.getSelectedFile();
                            if (chosenFile == null) {
                                // A null selection returns from main itself, ending the drive
                                // polling while the tray and the background threads keep running.
                                return;
                            }
                            // The analysis runs on this polling thread; both menu items are
                            // disabled so the menu cannot start another run or open a report until
                            // it returns.
                            ecgFileItem.setEnabled(false);
                            ecgReportItem.setEnabled(false);
                            final String edfFilePath = chooser.getSelectedFile().getAbsolutePath();
                            AFibDetector(edfFilePath);
                            ecgFileItem.setEnabled(true);
                            ecgReportItem.setEnabled(true);
                            break;

                        case javax.swing.JFileChooser.CANCEL_OPTION:
                            System.out.println("Cancel or the close-dialog icon was clicked");
                            break;

                        // Either there is a problem with the options passed in or
                        // there's a problem with the pluggable look-and-feel.
                        case javax.swing.JFileChooser.ERROR_OPTION:
                            System.out.println("Error");
                            break;
                    }

                } else if (DriveChecker.driveRemoved()) {
                    System.out.println("USB device removed");
                }
            } catch (InterruptedException ex) {
                System.out.println("Interrputed THREAD");
                // Restoring the interrupt flag makes the while condition false, so the loop ends
                // after an interrupt.
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * Builds the tray icon and its popup menu and attaches each item's action. It runs on the
     * event dispatch thread and returns early, with no icon, when the system tray is unsupported
     * or the icon cannot be added.
     */
    private static void createAndShowGUI() {
        //Check the SystemTray support
        if (!SystemTray.isSupported()) {
            System.out.println("SystemTray is not supported");
            return;
        }
        final PopupMenu popup = new PopupMenu();

        // The icon is kept in Finals.trayIcon, so every displayMessage call in this class goes
        // through it, including calls from background threads.
        Finals.trayIcon = new TrayIcon(Finals.putIconImage(), "CARRE Lifestyle & ECG Aggregator (User Intention Extractor) v1.3");  

        Finals.trayIcon.setImageAutoSize(true);
        Finals.trayIcon.setToolTip("CARRE Lifestyle & ECG Aggregator\n(User Intention Extractor)");
        final SystemTray tray = SystemTray.getSystemTray();

        //Create a pop-up menu components
        MenuItem aboutItem = new MenuItem("About");
        MenuItem patientInfoItem = new MenuItem("Patient Info");
        aboutItem.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        MenuItem accountItem = new MenuItem("Set Account");
        ecgFileItem = new MenuItem("Load ECG file");
        ecgReportItem = new MenuItem("ECG analysis report");
        ecgFileUploadItem = new MenuItem("Upload ECG file");
        MenuItem browseDBItem = new MenuItem("Browse DB");
        MenuItem visualItem = new MenuItem("Visualization of Results");
        MenuItem statsItem = new MenuItem("Statistics");
        final CheckboxMenuItem startWithWindowsItem = new CheckboxMenuItem("Start with Windows");
        // The checkbox starts from the loaded property, so it matches the value the autostart
        // check in main used.
        if (Finals.stWithWindows == true) {
            startWithWindowsItem.setState(true);
        } else {
            startWithWindowsItem.setState(false);
        }
        MenuItem exitItem = new MenuItem("Exit");

        //Add components to pop-up menu
        popup.add(aboutItem);
        popup.add(accountItem);
        popup.add(patientInfoItem);
        popup.addSeparator();
        popup.add(ecgFileItem);
        popup.add(ecgReportItem);
        popup.addSeparator();
        popup.add(ecgFileUploadItem);
        popup.addSeparator();
        popup.add(visualItem);
        popup.add(browseDBItem);
        popup.add(statsItem);
        popup.addSeparator();
        popup.add(startWithWindowsItem);
        popup.addSeparator();
        popup.add(exitItem);

        Finals.trayIcon.setPopupMenu(popup);

        try {
            // If adding fails, the method returns before the listeners below are attached, so the
            // menu items do nothing.
            tray.add(Finals.trayIcon);
        } catch (AWTException e) {
            System.out.println("TrayIcon could not be added.");
            return;
        }

        // About Menu Item - Start
        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Each dialog is created on first use, then only re-centred and shown again.
                if (ab == null) {
                    ab = new AboutJFrame();
                }

                tools.RefineryUtilities.centerFrameOnScreen(ab);
                ab.setVisible(true);

            }
        });
        // About Menu Item - End

        // Patient Info Menu Item - Start
        patientInfoItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (pb == null) {
                    pb = new PatientInfoJFrame();
                }

                tools.RefineryUtilities.centerFrameOnScreen(pb);
                pb.setVisible(true);

            }
        });
        // Patient Info Menu Item - End

        // Set Account Menu Item - Start
        accountItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (su == null) {
                    su = new SetUserJFrame();
                }

                tools.RefineryUtilities.centerFrameOnScreen(su);
                // initiateValues runs on every opening, before the frame is shown, so the account
                // dialog reloads its fields each time.
                su.initiateValues();
                su.setVisible(true);

            }
        });
        // Set Account Menu Item - End

        // Load ECG File Menu Item - Start
        ecgFileItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ee) {

                // A new thread runs the chooser and the analysis, so the event dispatch thread is
                // not held for the whole analysis. Because AFibDetector is synchronized, this run
                // and one started from the drive loop never overlap.
                Thread AFibDetectorThread = new Thread() {
                    public void run() {

                        final JFileChooser chooser = new JFileChooser();
                        javax.swing.filechooser.FileFilter mFileFilter = new ExtensionFileFilter(new String[]{"edf"}, "edf");
                        chooser.setFileFilter(mFileFilter);

                        final int returnVal = chooser.showOpenDialog(chooser);

                        // Cancel, close and error all end the thread without touching the menu
                        // items.
                        if (returnVal != JFileChooser.APPROVE_OPTION) {
                            return;
                        }

                        final File chosenFile = chooser.getSelectedFile();
                        if (chosenFile == null) {
                            return;
                        }

                        ecgFileItem.setEnabled(false);
                        ecgReportItem.setEnabled(false);

                        final String edfFilePath = chooser.getSelectedFile().getAbsolutePath();
                        AFibDetector(edfFilePath);
                        ecgFileItem.setEnabled(true);
                        ecgReportItem.setEnabled(true);

                    }
                };

                AFibDetectorThread.start();
            }
        });
        // Load ECG File Menu Item - End

        // Upload ECG File Menu Item - Start
        ecgFileUploadItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ee) {

                if (fu == null) {
                    fu = new FileUploadJFrame();
                }

                tools.RefineryUtilities.centerFrameOnScreen(fu);
                fu.setVisible(true);

            }
        });
        // Upload ECG File Menu Item - End

        // ECG Report File Menu Item - Start
        ecgReportItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ee) {

                if (Desktop.isDesktopSupported()) {
                    try {
                        // Opens the report written by the last analysis in Finals.homeDir; when no
                        // report exists yet, the click does nothing.
                        File myFile = new File(Finals.homeDir + "PatientReport.pdf");
                        if (myFile.exists()) {
                            Desktop.getDesktop().open(myFile);
                        }
                    } catch (IOException ex) {
                        // no application registered for PDFs
                    }
                }

            }
        });
        // ECG Report File Menu Item - End

        // Browse DB Menu Item - Start
        browseDBItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The database browser is built and shown on the event thread; it is created once
                // from the file at Finals.dbURL and afterwards only shown again.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (br == null) {

                            br = new org.tmatesoft.sqljet.browser.DBBrowser();
                            br.createGUI(new File(Finals.dbURL), false, true);
                            br.showGui();
                        } else {
                            br.showGui();
                        }
                    }
                });
            }
        });
        // Browse DB Menu Item - End

        // Visualization of Results Menu Item - Start
        visualItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (gb == null) {
                    gb = new GraphJFrame(db);
                }

                tools.RefineryUtilities.centerFrameOnScreen(gb);
                // Results are refreshed from the database on every opening, so the graph shows
                // rows added by the background jobs since the frame was built.
                gb.refreshResutls();
                gb.setVisible(true);

            }
        });
        // Visualization of Results Menu Item - End

        // Statistics Menu Item - Start
        statsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (st == null) {
                    st = new StatisticsJFrame(db);
                }

                tools.RefineryUtilities.centerFrameOnScreen(st);
                // Like the graph frame, statistics are recomputed on each opening before the frame
                // is shown.
                st.refreshResutls();
                st.setVisible(true);

            }
        });
        // Statistics Menu Item - End

        // Start Works With Windows Item - Start
        startWithWindowsItem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Only the in-memory flag changes here; it reaches the properties file through
                // Finals.saveProperties on Exit.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Finals.stWithWindows = true;
                } else {
                    Finals.stWithWindows = false;
                }
            }
        });
        // Start Works With Windows Item - End

        //Exit
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Shutdown order: the icon goes first, the web server and scheduled jobs are
                // stopped, properties are saved and the database is closed, then the JVM exits.
                tray.remove(Finals.trayIcon);
                wServer.doStop();
                scheduler.shutdownNow();
                Finals.saveProperties();
                db.closeConnecion();
                System.exit(0);
            }
        });

    }

    /**
     * Uploads each detected episode in order and shows one tray message for the result. The first
     * failing episode stops the loop and shows an error built from its status code, and no summary
     * follows. An empty list contacts nothing and reports 0 / 0. An unexpected exception is logged
     * and no summary appears.
     */
    public static void insertAllEpisodes(ArrayList<AFibEpisode> eps) {
        try {
            SimpleAuthenticator authenticator = null;
            String username = "";

            boolean ok = true;
            int count = 0;
            int existing = 0;
            for (AFibEpisode ep : eps) {

                // The stored account is decrypted once, at the first episode, and the same
                // authenticator is reused for every later upload.
                if (authenticator == null) {
                    username = virtuoso.AES.symmetricDecrypt(Finals.userCARRE, "AES_KEY_PLACEHOLDER");
                    // An empty decrypted username means no account is set; ok becomes false, so
                    // neither summary message appears.
                    if (username.equals("")) {
                        Finals.trayIcon.displayMessage("Private RDF Account is required", "Please insert your account of your private RDF", TrayIcon.MessageType.INFO);
                        ok = false;
                        break;
                    }
                    authenticator = new SimpleAuthenticator(username, virtuoso.AES.symmetricDecrypt(Finals.passCARRE, "AES_KEY_PLACEHOLDER").toCharArray());
                }

                int code = uploadAnEpisodeToPrivateRDFandReturnStatusCode(ep, authenticator, username);

                // 1000 means the episode already exists: the loop goes on without uploading it, and
                // the episodes found are counted in a message before the summary.
                if ((code == 200) || (code == 1000)) {
                    if (code == 1000) {
                        existing++;
                    } else {
                        count++;
                    }
                } else {
                    // 401, 404 and 500 arrive as HttpException response codes and -2 from other
                    // failures in the upload method; any other code keeps the generic text with
                    // the number appended.
                    String mesage = "General Unknown Error!\nStatus Code: " + code;

                    if (code == 401) {
                        mesage = "Error in user authentication!\nPlease check your account.";
                    } else if (code == 404) {
                        mesage = "File not found!\nError on URL of Endpoint.";
                    } else if (code == 500) {
                        mesage = "SPARQL request error!";
                    } else if (code == -1) {
                        mesage = "General networking error!";
                    } else if (code == -2) {
                        mesage = "General error!";
                    }

                    Finals.trayIcon.displayMessage("Error in Uploading Episodes to RDF", mesage, TrayIcon.MessageType.ERROR);
                    Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, "Error in Uploading Episodes to RDF", mesage);
                    ok = false;
                    break;
                }
            }
            // Example: with three episodes, one already present and two uploaded, the messages
            // read 1 / 3 already exist, then 2 / 3 successfully uploaded.
            if (ok && existing > 0) {
                Finals.trayIcon.displayMessage("Episodes to RDF", existing + " / " + eps.size() + " episodes already exist and are/is not uploaded to your private RDF!", TrayIcon.MessageType.INFO);
            }
            if (ok) {
                Finals.trayIcon.displayMessage("Episodes to RDF", count + " / " + eps.size() + " episodes are/is successfully uploaded to your private RDF!", TrayIcon.MessageType.INFO);
            }
        } catch (Exception ex) {
            Logger.getLogger(TrayIconCarre.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Analyses one EDF recording end to end. It builds patient data, parses the file, decimates
     * the first signal to 250 samples per second while filtering it, finds R peaks and RR
     * intervals, runs the detector, uploads the episodes and writes the PDF report. Being static
     * synchronized, calls from the menu thread and the drive loop run one after another, and each
     * call replaces the shared static filter and parametrization objects.
     */
    public static synchronized void AFibDetector(String edfFilePath) {

        PatientInfo mPatientInfo = new PatientInfo();
        // Patient fields are held encrypted in Finals and decrypted with the same key for the
        // report.
        mPatientInfo.setPatientName(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientName, "AES_KEY_PLACEHOLDER"));
        mPatientInfo.setPatientSurname(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientSurname, "AES_KEY_PLACEHOLDER"));
        mPatientInfo.setPatientSex(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientSex, "AES_KEY_PLACEHOLDER"));
        mPatientInfo.setPatientAge(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientAge, "AES_KEY_PLACEHOLDER"));
        mPatientInfo.setPatientHeight(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientHeight, "AES_KEY_PLACEHOLDER"));
        mPatientInfo.setPatientWeight(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientWeight, "AES_KEY_PLACEHOLDER"));
        // BMI is set only when neither height nor weight decrypts to an empty string: weight
        // divided by the square of height / 100, truncated to an int. Example: 70 and 175 give 70
        // / 1.75² = 22.86, stored as 22. A non-numeric value throws NumberFormatException out of
        // this method.
        if (!(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientHeight, "AES_KEY_PLACEHOLDER").isEmpty() || virtuoso.AES.symmetricDecrypt(Finals.CARREpatientWeight, "AES_KEY_PLACEHOLDER").isEmpty())) {
            mPatientInfo.setPatientBMI(Integer.toString((int) (Double.parseDouble(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientWeight, "AES_KEY_PLACEHOLDER")) / Math.pow(Double.parseDouble(virtuoso.AES.symmetricDecrypt(Finals.CARREpatientHeight, "AES_KEY_PLACEHOLDER")) / 100, 2))));
        }

        // New filter and detector objects are built for every call, so nothing from a previous
        // file's run is reused.
        mDigitalFilterECGhighPrep = new DigitalFilter();
        mDigitalFilterECGlowPrep = new DigitalFilter();
        mDigitalFilterECGnotchPrep = new DigitalFilter();
        mDigitalFilterECGhighProc = new DigitalFilter();
        mDigitalFilterECGlowProc = new DigitalFilter();
        mDigitalFilterECGintegProc = new DigitalFilter();

        mFilterCoefficients = new FilterCoefficients();
        smooth = new MovingAverageFilter();

        mAFibDetector = new AFibDetector();
        mAFibParametrizationForRDF = new AFibParametrizationForRDF();
        mAFibParametrizationForReport = new AFibParametrizationForReport();
        mSinusRhythmParametrizationForReport = new SinusRhythmParametrizationForReport();

        EDFParserResult result = null;
        // try-with-resources closes the file whether parsing succeeds or not; on a read or format
        // error the items are re-enabled, a message is shown and the method returns.
        try (InputStream is = new BufferedInputStream(new FileInputStream(edfFilePath))) {
            result = EDFParser.parseEDF(is);
        } catch (IOException | EDFParserException e) {
            Logger.getLogger(TrayIconCarre.class.getName()).log(Level.SEVERE, null, e);
            ecgFileItem.setEnabled(true);
            ecgReportItem.setEnabled(true);
            Finals.trayIcon.displayMessage("Incorrect ECG file", "try another signal!", TrayIcon.MessageType.INFO);
            return;
        }

        System.out.println("Signal name: " + result.getHeader().getSubjectID());
        System.out.println("Sampling frequency: " + result.getHeader().getNumberOfSamples()[0]);

        // The first signal's per-record sample count is taken as the sampling frequency; only 250,
        // 500, 1000 and 2500 pass, and any other value reaches the message at the end.
        int SamplingFrequency = result.getHeader().getNumberOfSamples()[0];

        if (SamplingFrequency == 250 || SamplingFrequency == 2500 || SamplingFrequency == 500 || SamplingFrequency == 1000) {

            int step = 0;

            // step + 1 is the decimation factor down to 250: 500 keeps every 2nd sample (step 1),
            // 1000 keeps every 4th (step 3), and 250 keeps all.
            switch (SamplingFrequency) {
                case 250:
                    step = 0;
                    break;
                case 500:
                    step = 1;
                    break;
                case 1000:
                    step = 3;
                    break;
                case 2500:
                    step = 0;
                    break;
            }

            // The EDF header stores the start date as dd.mm.yy and the time as hh.mm.ss, so fixed
            // substrings pick each two-digit field regardless of the separator.
            String dd = result.getHeader().getStartDate().substring(0, 2);
            String MM = result.getHeader().getStartDate().substring(3, 5);
            String yy = result.getHeader().getStartDate().substring(6, 8);
            String hh = result.getHeader().getStartTime().substring(0, 2);
            String mm = result.getHeader().getStartTime().substring(3, 5);
            String ss = result.getHeader().getStartTime().substring(6, 8);

            final String startTime;
            // Years 85 to 99 map to 19xx and 00 to 84 to 20xx. Example: date 14.03.16 and time
            // 10.20.30 give 2016-03-14T10:20:30Z.
            if (Integer.parseInt(yy) >= 85) {
                startTime = "19" + yy + '-' + MM + '-' + dd + "T" + hh + ':' + mm + ':' + ss + "Z";
            } else {
                startTime = "20" + yy + '-' + MM + '-' + dd + "T" + hh + ':' + mm + ':' + ss + "Z";
            }

            // The Z is matched as a literal, so the time is read in the JVM's default time zone;
            // if parsing fails, ECGstartDate stays null and is still passed to the parametrization
            // code.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date ECGstartDate = null;
            try {
                ECGstartDate = sdf.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            System.out.println("ECG duration, s: " + (result.getSignal().getValuesInUnits()[0].length / (step + 1)) / Fs);

            // Each array holds one value per kept sample: ECG is the raw decimated signal, ECGprep
            // the filtered signal for parametrization, and ECGproc the detection envelope.
            double[] ECG = new double[(result.getSignal().getValuesInUnits()[0].length / (step + 1))];
            double[] ECGprep = new double[(result.getSignal().getValuesInUnits()[0].length / (step + 1))];
            double[] ECGproc = new double[(result.getSignal().getValuesInUnits()[0].length / (step + 1))];

            int k = -1;

            // Each kept sample runs through the whole chain at once, so every filter instance sees
            // the samples in order and each stage's output feeds the next.
            for (int j = 0; j < result.getSignal().getValuesInUnits()[0].length; j = j + (step + 1)) {
                k++;
                // data DIN EN units Parsing - Start
                ECG[k] = result.getSignal().getValuesInUnits()[0][j];

                ECGprep[k] = mDigitalFilterECGhighPrep.IIRFilter(ECG[k], mFilterCoefficients.b_ecg_high_250_prep, mFilterCoefficients.a_ecg_high_250_prep);
                ECGprep[k] = mDigitalFilterECGlowPrep.IIRFilter(ECGprep[k], mFilterCoefficients.b_ecg_low_250_prep, mFilterCoefficients.a_ecg_low_250_prep);
                ECGprep[k] = mDigitalFilterECGnotchPrep.IIRFilter(ECGprep[k], mFilterCoefficients.b_ecg_notch_250_50_prep, mFilterCoefficients.a_ecg_notch_250_50_prep);

                ECGproc[k] = mDigitalFilterECGhighProc.FIRFilter(ECGprep[k], mFilterCoefficients.b_ecg_high_250);
                ECGproc[k] = mDigitalFilterECGlowProc.FIRFilter(ECGproc[k], mFilterCoefficients.b_ecg_low_250);
                // Rectifying before the integrating FIR and the 20-point moving average turns the
                // band-passed signal into a positive envelope for the threshold search.
                ECGproc[k] = Math.abs(ECGproc[k]);

                ECGproc[k] = mDigitalFilterECGintegProc.FIRFilter(ECGproc[k], mFilterCoefficients.b_ecg_integ);
                ECGproc[k] = smooth.Moving_Average_Filter(ECGproc[k], 20);

            }

            //R-peak detection
            double Pause = 0.16 * Fs;
            // Pause is 0.16 * 250 = 40 samples, the gap skipped after each accepted peak so that
            // one hump is not counted twice.
            double ma1 = 0;
            double ma = 0;
            int x = 0;
            // Seeds the detector: the largest value reached on a rising sample within the first
            // second (250 samples) becomes the first peak and the reference for the starting
            // thresholds. A shorter recording is searched only as far as it goes.
            for (int i = 1; i < 1 * Fs && i < ECGproc.length; i++) {
                if (ECGproc[i - 1] < ECGproc[i]) {
                    ma = ECGproc[i];
                    if (ma > ma1) {
                        ma1 = ma;
                        x = i;
                    }
                }

            }

            //Initialization of Lists
            ArrayList<Integer> R_idx_L = new ArrayList<Integer>();
            ArrayList<Integer> R_idx_H = new ArrayList<Integer>();

            // Starting thresholds come from the seed peak: the high one is a third of it and the
            // low one a fifth. Example: a seed of 0.9 gives 0.3 and 0.18.
            double H_threshold = ma1 / 3;
            double L_threshold = ma1 / 5;

            // The seed index starts both peak lists, so the first accepted peak already has a
            // predecessor for its RR interval.
            R_idx_H.add(x);
            R_idx_L.add(x);

            // Found starts true, so the first pass jumps Pause samples past the seed before
            // searching; each later accepted high peak sets it again.
            boolean Found = true;
            ArrayList<Double> RRI = new ArrayList<Double>();

            for (int i = x; i < (ECGproc.length - Pause - 1); i++) {
                if (Found == true) {
                    i = i + (int) Pause;
                }
                Found = false;
                // While the envelope rises above a threshold, ma and x track the latest value and
                // index. The first falling sample above that threshold closes the hump, records x
                // and resets the threshold from the hump's height: a fifth for low, a third for
                // high.
                if (ECGproc[i] > L_threshold) {
                    if (ECGproc[i - 1] < ECGproc[i]) {
                        ma = ECGproc[i];
                        x = i;
                    } else {
                        R_idx_L.add(x);
                        L_threshold = ma / 5;
                    }
                    // Only a hump closed above the high threshold counts as a beat: it goes into
                    // R_idx_H, sets Found for the refractory jump, and yields an RR interval.
                    if (ECGproc[i] > H_threshold) {
                        if (ECGproc[i - 1] < ECGproc[i]) {
                            ma = ECGproc[i];
                            x = i;
                        } else {
                            R_idx_H.add(x);
                            H_threshold = ma / 3;
                            Found = true;
                            // RR interval in seconds from the last two high peaks. Example: peaks
                            // at samples 1000 and 1200 give 200 / 250 = 0.8 s, which is 75 beats
                            // per minute.
                            RRI.add((R_idx_H.get(R_idx_H.size() - 1) - R_idx_H.get(R_idx_H.size() - 2)) * (1.0 / Fs));
                            if (RRI.size() > 0) {
                                // Intervals faster than 280 bpm (under about 0.214 s, 53 samples)
                                // or slower than 20 bpm (over 3 s, 750 samples) are dropped
                                // together with their peak. The next interval is then measured
                                // from the previous kept peak.
                                if (((1.0 / RRI.get(RRI.size() - 1)) * 60) > 280) {
                                    RRI.remove(RRI.size() - 1);
                                    R_idx_H.remove(R_idx_H.size() - 1);
                                } else if (((1.0 / RRI.get(RRI.size() - 1)) * 60) < 20) {
                                    RRI.remove(RRI.size() - 1);
                                    R_idx_H.remove(R_idx_H.size() - 1);
                                }

                            }

                        }
                    }
                }
            }

            if (!RRI.isEmpty()) {

                // After the removals above, R_idx_H holds the seed plus one peak per entry in RRI,
                // so PeaksArray is always one longer than rrm.
                int[] PeaksArray = ListToIntegerArray(R_idx_H);
                double[] rrm = ListToDoubleArray(RRI);
                double[] AFibDetectorOut = mAFibDetector.func_detectAF(rrm);
                // Episodes are uploaded before the report is built; insertAllEpisodes catches its
                // own errors, so a failing upload delays the report but does not stop it.
                insertAllEpisodes(mAFibParametrizationForRDF.AFibParameters(Fs, ECGprep, AFibDetectorOut, PeaksArray, rrm, ECGstartDate));

                mPDFreport = new PDFreport();

                // Both report parametrizations get the same inputs as the upload parametrization:
                // Fs, the preprocessed signal, the detector output, the peaks, the intervals and
                // the start date.
                boolean reportIsGenerated = mPDFreport.generatePDFreport(mPatientInfo, mAFibParametrizationForReport.AFibParameters(Fs, ECGprep, AFibDetectorOut, PeaksArray, rrm, ECGstartDate), mSinusRhythmParametrizationForReport.SinusRhythmParameters(Fs, ECGprep, AFibDetectorOut, PeaksArray, rrm, ECGstartDate));

                // When generatePDFreport returns false, no message appears here; the calling
                // thread still re-enables the menu items after return.
                if (reportIsGenerated) {
                    ecgFileItem.setEnabled(true);
                    ecgReportItem.setEnabled(true);

                    Finals.trayIcon.displayMessage("ECG analysis report", "is prepared!", TrayIcon.MessageType.INFO);
                }

                R_idx_L.clear();
                R_idx_H.clear();
                RRI.clear();
            } else {
                // No interval survived, for example when the signal is too short for the loop or
                // has no hump above the thresholds; nothing is uploaded and no report is written.
                ecgFileItem.setEnabled(true);
                ecgReportItem.setEnabled(true);
                Finals.trayIcon.displayMessage("No ECG RR intervals detected", "try another signal!", TrayIcon.MessageType.INFO);
            }
        } else {
            ecgFileItem.setEnabled(true);
            ecgReportItem.setEnabled(true);
            Finals.trayIcon.displayMessage("Incorrect ECG sampling frequency of " + SamplingFrequency + " Hz", "try another signal or change FAROS sampling frequency to 250, 500 or 1000 Hz", TrayIcon.MessageType.INFO);

        }
    }

    /**
     * Unboxes each element into a new array of the same length and order; an empty list gives an
     * empty array.
     */
    static int[] ListToIntegerArray(ArrayList<Integer> arrayList) {
        int[] IntegerArray = new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            IntegerArray[i] = arrayList.get(i);
        }
        return IntegerArray;
    }

    /**
     * Same unboxing copy as ListToIntegerArray, used for the RR intervals in seconds.
     */
    static double[] ListToDoubleArray(ArrayList<Double> arrayList) {
        double[] DoubleArray = new double[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            DoubleArray[i] = arrayList.get(i);
        }

        return DoubleArray;
    }

    /**
     * Uploads one episode and reports the outcome as a code. It returns 1000 when a measurement
     * with the same start time is already in the user's graph, 200 after the insert succeeds, the
     * HTTP response code when the endpoint answers with an error, and -2 for other caught
     * failures. Steps run in order: existence check, connection check, connection insert if
     * missing, then measurement insert; an error at a step ends the method.
     */
    public static int uploadAnEpisodeToPrivateRDFandReturnStatusCode(AFibEpisode ep, final HttpAuthenticator authenticator, String username) {
        // first check whether the episode already exists

        Query queryCheck = QueryFactory.create("SELECT ?s FROM <" + Finals.urlPrivateIRI + username + "> WHERE { "
                + "?s <" + Finals.urlOWLecg + "#is_measured_by> <http://carre.kmi.open.ac.uk/manufacturers/emotion> ."
                + "?s <" + Finals.urlOWLecg + "#has_date> ?p . "
                + "?p <" + Finals.urlOWLecg + "#has_value> \"" + ep.AFstartTime + "\"^^<http://www.w3.org/2001/XMLSchema#datetime> .}");
        // The graph is named by the private IRI plus the username, and the match is on AFstartTime
        // as an xsd datetime literal, so episodes are de-duplicated by start time alone.
        QueryExecution qexecCheck = QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF, queryCheck, authenticator);
        ResultSet resultsCheck = null;
        boolean EnterNewData = false;
        try {
            resultsCheck = qexecCheck.execSelect();
            // Any row means the episode exists; EnterNewData stays false, the finally closes the
            // execution, and the method returns 1000.
            if (resultsCheck.hasNext()) {
                EnterNewData = false;
            } else {
                EnterNewData = true;
            }

        } catch (HttpException he) {
            return he.getResponseCode();
        } catch (Exception ee) {
            Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, ee);
            return -2;
        } finally {
            qexecCheck.close();
        }

        if (EnterNewData == true) {
            // Checks whether the user's graph already links to this application's connection node,
            // named by Finals.appUUID.
            Query query = QueryFactory.create("SELECT ?s FROM <" + Finals.urlPrivateIRI + username + "> WHERE { ?s <" + Finals.urlOWLecg + "#has_connection> <" + Finals.urlPrivateIRI + username + "/connections/" + Finals.appUUID + "> }");
            QueryExecution qexec = QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF, query, authenticator);
            ResultSet results = null;
            try {
                results = qexec.execSelect();
            } catch (HttpException he) {
                qexec.close();
                return he.getResponseCode();
            } catch (Exception ee) {
                qexec.close();
                Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, ee);
                return -2;
            }

            // The connection is inserted only when the query succeeded and returned no rows.
            boolean connect = (results != null) && (!results.hasNext());
            qexec.close();

            if (connect) {
                try {
                    // The connection triple and its manufacturer are written once per graph,
                    // before the first measurement, so later episodes skip this insert.
                    UpdateRequest request1 = UpdateFactory.create("INSERT DATA { GRAPH <" + Finals.urlPrivateIRI + username + "> { "
                            + "<" + Finals.urlPrivateIRI + username + ">  <" + Finals.urlOWLecg + "#has_connection>  <" + Finals.urlPrivateIRI + username + "/connections/" + Finals.appUUID
                            + "> . "
                            + "<" + Finals.urlPrivateIRI + username + "/connections/" + Finals.appUUID + ">  <" + Finals.urlOWLecg + "#has_manufacturer>  <http://carre.kmi.open.ac.uk/manufacturers/emotion> "
                            + "} }");
                    UpdateProcessor proc = UpdateExecutionFactory.createRemoteForm(request1, Finals.urlPrivateRDF, authenticator);

                    try {
                        proc.execute();
                    } catch (HttpException he) {
                        return he.getResponseCode();
                    } catch (Exception ee) {
                        Logger.getLogger(TrayIconCarre.class.getName()).log(Level.SEVERE, null, ee);
                        return -2;
                    }
                } catch (QueryParseException qpe) {
                    Logger.getLogger(TrayIconCarre.class.getName()).log(Level.SEVERE, null, qpe);
                    return -2;
                }
            }

            try {
                //insert all data to sensor of connection with URI http://carre.kmi.open.ac.uk/manufacturers/emotion
                String uuid = UUID.randomUUID().toString();
                // Episode values are written into the update text as typed literals: start time as
                // datetime, duration as long, heart rate as integer.
                String insert = "INSERT DATA { GRAPH <" + Finals.urlPrivateIRI + username + "> { "
                        + "\n<" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + ">  <" + Finals.urlOWLecg + "#has_date>  <" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + "_date> . "
                        + "\n<" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + "_date>  <" + Finals.urlOWLecg + "#has_value>  \"" + ep.AFstartTime + "\"^^<http://www.w3.org/2001/XMLSchema#datetime> . "
                        + "\n<" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + ">  <" + Finals.urlOWLecg + "#has_duration>  <" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + "_duration> . "
                        + "\n<" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + "_duration>  <" + Finals.urlOWLecg + "#has_value>  \"" + ep.AFduration + "\"^^<http://www.w3.org/2001/XMLSchema#long> . "
                        + "\n<" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + ">  <" + Finals.urlOWLecg + "#has_heartrate>  <" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + "_heartrate> . "
                        + "\n<" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + "_heartrate>  <" + Finals.urlOWLecg + "#has_value>  \"" + ep.AFheartRate + "\"^^<http://www.w3.org/2001/XMLSchema#integer> . "
                        + "\n<" + Finals.urlPrivateIRI + username + "/measurements/" + uuid + ">  <" + Finals.urlOWLecg + "#is_measured_by>  <http://carre.kmi.open.ac.uk/manufacturers/emotion>"
                        + "} }";

                UpdateRequest request1 = UpdateFactory.create(insert);
                UpdateProcessor proc = UpdateExecutionFactory.createRemoteForm(request1, Finals.urlPrivateRDF, authenticator);
                try {
                    proc.execute();
                    // 200 is returned only after the insert executes without an exception, and
                    // insertAllEpisodes counts that episode as uploaded.
                    return 200;
                } catch (HttpException he) {
                    return he.getResponseCode();
                } catch (Exception ee) {
                    Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, ee);
                    return -2;
                }

            } catch (QueryParseException qpe) {
                Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, qpe);
                return -2;
            }
        } else { // data of ECG file already exists
            return 1000;
        }
    }
}
