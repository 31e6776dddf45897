/*
 * Checks a username and password against a remote endpoint by sending one authenticated GET,
 * reporting the outcome both as a boolean and as a message on a Swing label. The credentials apply
 * to any host and realm. A client is built for each call and closed before returning, whether the
 * request succeeds or throws.
 */
package virtuoso;

import finals.Finals;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class VirtuosoAccount
{
    /**
     * Returns true only for status 200; a 401, any other status, or an I/O failure sets a matching
     * message and ends in false.
     */
    public static boolean validateAuthentication(JLabel validationLabel, String username, String password)
    {
        CloseableHttpClient httpclient = null;
        try
        {
            /**
             * Load username password
             */
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(username, password);
            credsProvider.setCredentials(AuthScope.ANY, usernamePasswordCredentials);
            // Connecting may take up to 10 seconds and each wait for data up to 15 seconds;
            // exceeding either raises an IOException caught below.
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(10000)
                    .setSocketTimeout(15000)
                    .build();
            /**
             * Try to do a get http request
             */
            httpclient = HttpClientBuilder.create() // create builder
                    .setDefaultCredentialsProvider(credsProvider) // load credentials
                    .setDefaultRequestConfig(requestConfig)
                    .build();
            HttpGet command = new HttpGet(Finals.urlPrivateRDF);
            HttpResponse responseFromRequest = httpclient.execute(command);

            // Set only after the response has arrived, and then replaced by one of the result
            // messages below.
            validationLabel.setText("Try to validate account...");
            int reponseCode = responseFromRequest.getStatusLine().getStatusCode();
            if(reponseCode == 200)
            {
                validationLabel.setText("Validated & saved successfully!");
                return true;
            }
            else if(reponseCode == 401)
                validationLabel.setText("Username or Password is not valid");
            else
                validationLabel.setText("Error Code: " + reponseCode);
        }
        catch (IOException ex)
        {
            validationLabel.setText("General connection error");
            // The message label already shows a generic error; the full exception is kept in the
            // log.
            Logger.getLogger(VirtuosoAccount.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally
        {
            // Closing the client also releases the response's connection.
            HttpClientUtils.closeQuietly(httpclient);
        }
        return false;
    }

}
