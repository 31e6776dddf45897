/*
 * Holds the application's fixed settings and its changeable runtime settings as static fields that
 * the whole program shares, and keeps them in step with an XML properties file in the user's home
 * folder. loadProperties fills configProps from that file when it exists and copies each key into
 * the field of the same name, falling back to the field's current value. saveProperties does the
 * reverse: it copies every configurable field back into configProps and writes the file. Call
 * loadProperties before reading the configurable fields, because until then they hold their
 * compiled defaults. putIconImage is independent of the file and loads the logo from the
 * classpath.
 */
package finals;

import java.awt.Image;
import java.awt.TrayIcon;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import mainPackage.TrayIconCarre;

import tools.Files;

/**
 * All Finals, Varriables, Utilities of this project.
 */
public class Finals {    
    /**
     * Starts null, and nothing in this class assigns it.
     */
    public static TrayIcon trayIcon = null;
    /**
     * The two kNN scoring choices; kNNscoring below selects which one is used.
     */
    public static enum Method {AVGLMScore, ExponentLMScore};
    
    ///////////////////////////
    // 0. Information...
    ///////////////////////////
    public static final String appName = "CARRE Lifestyle & ECG Aggregator";
    public static final String appSubName = "User Intention Extractor";
    public static final String appVersion = "v1.3";
    public static final String appReleaseDate = "22 July 2015"; 
    public static final String appDeveloper = "Jane Doe, John Roe";
    public static final String appEmail = "jane.doe@mail.example, john.roe@mail.example";
    public static final String appLogo = "/mainPackage/images/CARRE-Logo.png";
    public static final String seed = "SEED_PLACEHOLDER";
    /**
     * Stays empty until loadProperties runs, which takes the stored value or generates a random
     * UUID. A generated UUID persists only once saveProperties writes it; otherwise each run gets
     * a new one.
     */
    public static String appUUID = "";    // Uniquely identify the Aggregator or the App instance...
    public static boolean stWithWindows = true;
    
    //-----------------------------------------------------------
    /**
     * Puts in the Application the icon image. 
     * 
     * @return The icon image.
     */
    public static Image putIconImage() {
        // The leading slash makes getResource resolve the path from the classpath root rather than
        // relative to the package of TrayIconCarre.
        URL imageURL = TrayIconCarre.class.getResource(Finals.appLogo);

        // A missing resource gives a null URL, and returning null here leaves the caller to handle
        // the absent icon instead of passing null to ImageIcon.
        if (imageURL == null) {
            System.err.println("Resource not found: " + Finals.appLogo);
            return null;
        }
        else {
            ImageIcon imageIcon = new ImageIcon(imageURL);
            return imageIcon.getImage();
        }
    }
    
    ///////////////////////////
    // 1. Setup Or Files...
    ///////////////////////////
    public static final String fSep = System.getProperty("file.separator");
    public static final String appFolder = "CARRELifestyle&ECGAggregator";
    /**
     * Static fields are initialized in textual order, so fSep must stay declared above this line.
     * Example: a user.home of "/home/u" with "/" as the separator gives
     * "/home/u/CARRELifestyle&ECGAggregator/".
     */
    public static final String homeDir = System.getProperty("user.home") + fSep + Finals.appFolder + fSep;
    public static final String dbFolder = homeDir + "database" + fSep;
    public static final String dbName = "carre_lifestyle_data.db";
    /**
     * With the example home folder this becomes
     * "/home/u/CARRELifestyle&ECGAggregator/database/carre_lifestyle_data.db".
     */
    public static final String dbURL = dbFolder + dbName;
    public static final String logsFolder = homeDir + "logs" + fSep;
    public static final String logs = logsFolder + "LogOf" + Finals.appFolder +  ".log";
    public static final String filesFolder = "files";
    /**
     * Resolved relative to the process working directory, not homeDir; loadProperties may replace
     * this value, and the index path below, from the config file.
     */
    public static String categoriesCSV = filesFolder + fSep + "www.similarweb.com_Categories_v4.csv";
    public static String indexForCategorizer = filesFolder + fSep + "similarweb_v4" + fSep;
    
    ///////////////////////////
    // 2. Scheduler/Nuts/Bolts
    ///////////////////////////
    public static int webServerListenerPort = 8000;
    public static final String webServerListenerHost = "127.0.0.1";
    public static final String webServerPathAPI = "/api";
    public static final int threadsOnScheduler = 3;                 // 3 threads...
    /**
     * Not final, so loadProperties can override both periods from the config file.
     */
    public static long checkingPeriodOfCategorizer = 60;
    public static long checkingPeriodOfRDFSender = 60;
    public static final int retrievalCutOff = 100000;
    public static final int topNCategories = 3;
    public static final Method kNNscoring = Method.ExponentLMScore;
    
    ///////////////////////////
    // 3. Remote URL's
    ///////////////////////////
    public static String urlSignUp = "https://services.example/devices/accounts/register";
    public static String urlPrivateRDF = "https://services.example/sparql-auth";
    
    /**
     * The credential, patient and FTP fields below keep their initial strings until loadProperties
     * replaces them with configured values. All of them are stored as text, including port, age,
     * height and weight.
     */
    public static String userCARRE = "rA5eCS3u82CJSHDEX09yuq==";
    public static String passCARRE = "rA5eCS3u82CJSHDEX09yuq==";
    public static String CARREpatientName = "rA5eCS3u82CJSHDEX09yuq==";
    public static String CARREpatientSurname = "rA5eCS3u82CJSHDEX09yuq==";
    public static String CARREpatientSex = "rA5eCS3u82CJSHDEX09yuq==";
    public static String CARREpatientAge = "rA5eCS3u82CJSHDEX09yuq==";
    public static String CARREpatientHeight = "rA5eCS3u82CJSHDEX09yuq==";
    public static String CARREpatientWeight = "rA5eCS3u82CJSHDEX09yuq==";
    
    public static String ftpIP = "rA5eCS3u82CJSHDEX09yuq==";
    public static String ftpPort = "rA5eCS3u82CJSHDEX09yuq==";
    public static String ftpUsername = "rA5eCS3u82CJSHDEX09yuq==";
    public static String ftpPassword = "rA5eCS3u82CJSHDEX09yuq==";
    public static String ftpUploadDir = "rA5eCS3u82CJSHDEX09yuq==";
    
    public static String urlPrivateIRI = "https://services.example/users/";
    public static String urlOWL = "http://services.example/ontology/lifestyle.owl";
    public static String urlOWLecg = "http://services.example/ontology/sensors.owl";
    
    ///////////////////////////
    // 4. Configuration File
    ///////////////////////////
    public static final String configFile = homeDir + "config.xml";
    /**
     * Shared by loadProperties and saveProperties. Keys loaded from the file stay in this object,
     * so a later save also writes back any extra keys it did not set itself.
     */
    public static Properties configProps = new Properties();
    
    public static void loadProperties(){
        InputStream inputStream = null;

        try {
            // With no config file, configProps stays empty and every lookup below returns its
            // default, which is the field's current value.
            if(Files.existsFile(configFile)){
                inputStream = new FileInputStream(configFile);
                configProps.loadFromXML(inputStream);
            }
            
            // Each getProperty call passes the field's current value as the default, so a missing
            // key leaves that field unchanged.
            appUUID = configProps.getProperty("appUUID", UUID.randomUUID().toString());
            categoriesCSV = configProps.getProperty("categoriesCSV", categoriesCSV);
            indexForCategorizer = configProps.getProperty("indexForCategorizer", indexForCategorizer);
            // Numbers are stored as text and parsed back: for example, "8000" parses to 8000. A
            // non-numeric value throws NumberFormatException, which neither catch clause below
            // handles, so it propagates out of loadProperties.
            webServerListenerPort = Integer.valueOf(configProps.getProperty("webServerListenerPort", webServerListenerPort + ""));
            checkingPeriodOfCategorizer = Long.valueOf(configProps.getProperty("checkingPeriodOfCategorizer", checkingPeriodOfCategorizer + ""));
            checkingPeriodOfRDFSender = Long.valueOf(configProps.getProperty("checkingPeriodOfRDFSender", checkingPeriodOfRDFSender + ""));
            
            urlSignUp = configProps.getProperty("urlSignUp", urlSignUp);
            urlPrivateRDF = configProps.getProperty("urlPrivateRDF", urlPrivateRDF);
            urlPrivateIRI = configProps.getProperty("urlPrivateIRI", urlPrivateIRI);
            urlOWL = configProps.getProperty("urlOWL", urlOWL);
            userCARRE = configProps.getProperty("userCARRE", userCARRE);
            passCARRE = configProps.getProperty("passCARRE", passCARRE);
            CARREpatientName = configProps.getProperty("CARREpatientName", CARREpatientName);
            CARREpatientSurname = configProps.getProperty("CARREpatientSurname", CARREpatientSurname);
            CARREpatientSex = configProps.getProperty("CARREpatientSex", CARREpatientSex);
            CARREpatientAge = configProps.getProperty("CARREpatientAge", CARREpatientAge);
            CARREpatientHeight = configProps.getProperty("CARREpatientHeight", CARREpatientHeight);
            CARREpatientWeight = configProps.getProperty("CARREpatientWeight", CARREpatientWeight);
            
            ftpIP = configProps.getProperty("ftpIP", ftpIP);
            ftpPort = configProps.getProperty("ftpPort", ftpPort);
            ftpUsername = configProps.getProperty("ftpUsername", ftpUsername);
            ftpPassword = configProps.getProperty("ftpPassword", ftpPassword);
            ftpUploadDir = configProps.getProperty("ftpUploadDir", ftpUploadDir);
            
            // Boolean.valueOf yields true only for "true" in any letter case; any other text
            // becomes false.
            stWithWindows = Boolean.valueOf(configProps.getProperty("stWithWindows", stWithWindows + ""));
            
            if(inputStream != null) inputStream.close();
            Logger.getLogger(Finals.class.getName()).log(Level.INFO, "Properties are loaded.");
        } catch (FileNotFoundException ex) {
            // Failures are logged, not rethrown, so each field keeps whatever value it had been
            // assigned before the failure.
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                // Runs on every path, including when reading threw, so the file handle is released
                // either way.
                if(inputStream != null) inputStream.close();
            } catch (IOException ex) {
                Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    public static void saveProperties(){
        OutputStream outputStream = null;

        try {
            // Every configurable field is copied in here, so the written file reflects the current
            // in-memory values, including a UUID generated during load.
            configProps.setProperty("appUUID", appUUID);
            configProps.setProperty("categoriesCSV", categoriesCSV);
            configProps.setProperty("indexForCategorizer", indexForCategorizer);
            configProps.setProperty("webServerListenerPort", webServerListenerPort + "");
            configProps.setProperty("checkingPeriodOfCategorizer", checkingPeriodOfCategorizer + "");
            configProps.setProperty("checkingPeriodOfRDFSender", checkingPeriodOfRDFSender + "");
            
            configProps.setProperty("urlSignUp", urlSignUp);
            configProps.setProperty("urlPrivateRDF", urlPrivateRDF);
            configProps.setProperty("urlPrivateIRI", urlPrivateIRI);
            configProps.setProperty("urlOWL", urlOWL);
            configProps.setProperty("userCARRE", userCARRE);
            configProps.setProperty("passCARRE", passCARRE);
            configProps.setProperty("CARREpatientName", CARREpatientName);
            configProps.setProperty("CARREpatientSurname", CARREpatientSurname);
            configProps.setProperty("CARREpatientSex", CARREpatientSex);
            configProps.setProperty("CARREpatientAge", CARREpatientAge);
            configProps.setProperty("CARREpatientHeight", CARREpatientHeight);
            configProps.setProperty("CARREpatientWeight", CARREpatientWeight);
            
            configProps.setProperty("ftpIP", ftpIP);
            configProps.setProperty("ftpPort", ftpPort);
            configProps.setProperty("ftpUsername", ftpUsername);
            configProps.setProperty("ftpPassword", ftpPassword);
            configProps.setProperty("ftpUploadDir", ftpUploadDir);
            
            configProps.setProperty("stWithWindows", stWithWindows + "");
            
            // Replaces the whole file. If the homeDir folder does not exist, FileOutputStream
            // throws FileNotFoundException, which is logged, and nothing is written.
            outputStream = new FileOutputStream(configFile);
            // Written as XML in UTF-8 so that loadFromXML in loadProperties can read it back.
            configProps.storeToXML(outputStream, appName + " Setttings","UTF-8");
            
            outputStream.close();
            Logger.getLogger(Finals.class.getName()).log(Level.INFO, "Properties are stored.");
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if(outputStream != null) outputStream.close();
            } catch (IOException ex) {
                Logger.getLogger(Finals.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    ///////////////////////////
    // 5. Model for Graph
    ///////////////////////////
    public static final String cssGraph = filesFolder + fSep + "graph.css";
}
