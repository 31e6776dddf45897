package scheduler;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.util.FmtUtils;
import com.hp.hpl.jena.update.UpdateExecutionFactory;
import com.hp.hpl.jena.update.UpdateFactory;

import finals.Finals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.jena.atlas.web.auth.SimpleAuthenticator;

import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;

/**
 * Scheduled task: sends the categorizations not yet uploaded whose category is marked for
 * uploading to the user's private RDF store, one measurement each, the way the ECG episodes are
 * sent, and marks each one uploaded once the store took it. A failing run logs and leaves the rest
 * for the next run.
 */
public class RDFSenderExecutionRunnable implements Runnable {

    private final CategorizationDataSource categorizationDataSource;

    public RDFSenderExecutionRunnable(MySQLiteHelper db) {
        categorizationDataSource = new CategorizationDataSource(db);
    }

    @Override
    public void run() {
        try {
            ArrayList<ArrayList<Object>> rows = categorizationDataSource.getCategorizationsForUploading();
            if (rows.isEmpty()) {
                return;
            }
            String username = virtuoso.AES.symmetricDecrypt(Finals.userCARRE, "AES_KEY_PLACEHOLDER");
            // Without an account nothing is sent; the categorizations wait for one.
            if (username.equals("")) {
                Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.INFO, "Private RDF account is required: {0} categorizations are not uploaded", rows.size());
                return;
            }
            SimpleAuthenticator authenticator = new SimpleAuthenticator(username, virtuoso.AES.symmetricDecrypt(Finals.passCARRE, "AES_KEY_PLACEHOLDER").toCharArray());

            String graph = Finals.urlPrivateIRI + username;
            String connection = graph + "/connections/" + Finals.appUUID;

            // The app's connection node is inserted only when the user is not linked to it yet.
            QueryExecution qexec = QueryExecutionFactory.sparqlService(Finals.urlPrivateRDF,
                    QueryFactory.create("ASK FROM <" + graph + "> WHERE { <" + graph + "> <" + Finals.urlOWL + "#has_connection> <" + connection + "> }"),
                    authenticator);
            boolean connected;
            try {
                connected = qexec.execAsk();
            } finally {
                qexec.close();
            }
            if (!connected) {
                UpdateExecutionFactory.createRemoteForm(UpdateFactory.create("INSERT DATA { GRAPH <" + graph + "> { "
                        + "<" + graph + "> <" + Finals.urlOWL + "#has_connection> <" + connection + "> } }"),
                        Finals.urlPrivateRDF, authenticator).execute();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            int sent = 0;
            // Row: categorization _id, search date (ms), category _id, category name, percentage.
            for (ArrayList<Object> row : rows) {
                String m = graph + "/measurements/" + UUID.randomUUID().toString();
                String insert = "INSERT DATA { GRAPH <" + graph + "> { "
                        + "\n<" + m + "> <" + Finals.urlOWL + "#is_measured_by> <" + connection + "> . "
                        + "\n<" + m + "> <" + Finals.urlOWL + "#has_date> <" + m + "_date> . "
                        + "\n<" + m + "_date> <" + Finals.urlOWL + "#has_value> \"" + dateFormat.format(((Number) row.get(1)).longValue()) + "\"^^<http://www.w3.org/2001/XMLSchema#dateTime> . "
                        + "\n<" + m + "> <" + Finals.urlOWL + "#has_category> <" + m + "_category> . "
                        + "\n<" + m + "_category> <" + Finals.urlOWL + "#has_value> " + FmtUtils.stringForString((String) row.get(3)) + " . "
                        + "\n<" + m + "> <" + Finals.urlOWL + "#has_percentage> <" + m + "_percentage> . "
                        + "\n<" + m + "_percentage> <" + Finals.urlOWL + "#has_value> \"" + ((Number) row.get(4)).doubleValue() + "\"^^<http://www.w3.org/2001/XMLSchema#double> "
                        + "} }";
                UpdateExecutionFactory.createRemoteForm(UpdateFactory.create(insert), Finals.urlPrivateRDF, authenticator).execute();
                categorizationDataSource.setUploaded(((Number) row.get(0)).intValue());
                sent++;
            }
            Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.INFO, "{0} categorizations uploaded to the private RDF", sent);
        } catch (Exception ex) {
            // A scheduled task that throws is never run again: log and try again next period.
            Logger.getLogger(RDFSenderExecutionRunnable.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
