/*
 * Runs RDFSenderExecutionRunnable against a PrivateRDFStore started on a free port with one
 * account, and checks over SPARQL what arrives in that account's graph. Setup stores one search
 * with a categorization in an uploadable category and one in a category that is not; each test
 * rewrites the static Finals URL, credentials and app id, so they are saved before it and restored
 * after. A run must send only the uploadable categorization, once, and send nothing when the
 * credentials are wrong or absent.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;

import finals.Finals;

import java.util.ArrayList;
import java.util.List;

import org.apache.jena.atlas.web.auth.SimpleAuthenticator;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rdfstore.PrivateRDFStore;
import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Categorization;
import sqlite.dataSources.Search;
import virtuoso.AES;

public class RDFSenderExecutionRunnableTest {

    static final String KEY = "AES_KEY_PLACEHOLDER";
    static final int HEART_HEALTH = 16, FOOTBALL = 20;   // forUploading 1 and 0 in the categories CSV

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    PrivateRDFStore store;
    MySQLiteHelper db;
    CategorizationDataSource cds;
    String oldUrl, oldUser, oldPass, oldUUID;

    @Before
    public void setUp() throws Exception {
        oldUrl = Finals.urlPrivateRDF; oldUser = Finals.userCARRE; oldPass = Finals.passCARRE; oldUUID = Finals.appUUID;
        store = new PrivateRDFStore("alice", "s3cret");
        // start(0) lets the store choose a free port and returns it, and the URL is built from it.
        Finals.urlPrivateRDF = "http://127.0.0.1:" + store.start(0) + PrivateRDFStore.PATH;
        Finals.appUUID = "app-1";
        db = new MySQLiteHelper(tmp.newFile("t.db").getPath());
        cds = new CategorizationDataSource(db);
        int search = new SearchDataSource(db).insertSearch(new Search(null, "low cholesterol diet", "google", 1437559200000L, "firefox", 1));
        cds.insertCategorization(new Categorization(null, search, HEART_HEALTH, 0.75, 0));
        cds.insertCategorization(new Categorization(null, search, FOOTBALL, 0.25, 0));
    }

    @After
    public void tearDown() {
        store.stop();
        db.closeConnecion();
        Finals.urlPrivateRDF = oldUrl; Finals.userCARRE = oldUser; Finals.passCARRE = oldPass; Finals.appUUID = oldUUID;
    }

    void account(String user, String pass) {
        // Finals holds the account encrypted with KEY.
        Finals.userCARRE = AES.symmetricEncrypt(user, KEY);
        Finals.passCARRE = AES.symmetricEncrypt(pass, KEY);
    }

    /** Category, percentage and date of each measurement of the app's connection in alice's graph. */
    List<String> measurements() {
        // Walks from the graph to its connection, then to the measurements measured by it, then to
        // the value nodes of each measurement's category, percentage and date.
        String g = Finals.urlPrivateIRI + "alice", o = Finals.urlOWL;
        QueryExecution qe = QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF,
                "SELECT ?c ?p ?d FROM <" + g + "> WHERE { <" + g + "> <" + o + "#has_connection> ?conn . "
                + "?m <" + o + "#is_measured_by> ?conn ; <" + o + "#has_category>/<" + o + "#has_value> ?c ; "
                + "<" + o + "#has_percentage>/<" + o + "#has_value> ?p ; <" + o + "#has_date>/<" + o + "#has_value> ?d }",
                new SimpleAuthenticator("alice", "s3cret".toCharArray()));
        List<String> rows = new ArrayList<String>();
        ResultSet rs = qe.execSelect();
        while (rs.hasNext()) {
            QuerySolution s = rs.next();
            rows.add(s.getLiteral("c").getString() + " " + s.getLiteral("p").getDouble() + " " + s.getLiteral("d").getLexicalForm());
        }
        qe.close();
        return rows;
    }

    @Test
    public void sendsCategorizationsForUploadingOnceAndMarksThemUploaded() {
        account("alice", "s3cret");
        new RDFSenderExecutionRunnable(db).run();
        // Only Heart Health goes out, and the search's millisecond timestamp is written as a UTC
        // date-time.
        assertEquals("[Heart Health 0.75 2015-07-22T10:00:00Z]", measurements().toString());
        // The one pending categorization is now marked uploaded.
        assertEquals(0, cds.getCategorizationsForUploading().size());
        new RDFSenderExecutionRunnable(db).run();
        // A second run sends nothing new.
        assertEquals(1, measurements().size());
    }

    @Test
    public void wrongCredentialsLeaveThemUnsent() {
        account("alice", "wrong");
        new RDFSenderExecutionRunnable(db).run();
        // A refused login stores nothing, and the categorization stays pending for a later run.
        assertEquals(0, measurements().size());
        assertEquals(1, cds.getCategorizationsForUploading().size());
    }

    @Test
    public void withoutAccountNothingIsSent() {
        Finals.userCARRE = oldUser;   // the shipped default decrypts to ""
        Finals.passCARRE = oldPass;
        new RDFSenderExecutionRunnable(db).run();
        // ASK over every named graph, so the store must be entirely empty.
        assertFalse(QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF, "ASK { GRAPH ?g { ?s ?p ?o } }",
                new SimpleAuthenticator("alice", "s3cret".toCharArray())).execAsk());
        assertEquals(1, cds.getCategorizationsForUploading().size());
    }
}
