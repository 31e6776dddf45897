/*
 * Stand-in for the FTP server that "Upload ECG file" (dialogs.FileUploadJFrame) sends files to,
 * which can't be had here as a host. It starts Apache FtpServer (ftpserver-core) on 127.0.0.1
 * with one user whose password and home folder are given; that user may write there. Passive
 * data connections are offered on 127.0.0.1 too.
 *
 * Run: java ftpserver.LocalFtpServer USER PASSWORD HOME_FOLDER PORT
 */
package ftpserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class LocalFtpServer {

    public static final String HOST = "127.0.0.1";

    /**
     * Starts the server and returns it running; stop it with stop().
     */
    public static FtpServer start(String user, String password, String homeFolder, int port) throws FtpException {
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(HOST);
        data.setPassiveExternalAddress(HOST);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

        // No users file: the one user lives in memory only.
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(new File(homeFolder).getAbsolutePath());
        List<Authority> authorities = new ArrayList<Authority>();
        authorities.add(new WritePermission());
        account.setAuthorities(authorities);
        users.save(account);

        NativeFileSystemFactory fileSystem = new NativeFileSystemFactory();
        fileSystem.setCreateHome(true);

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        factory.setFileSystem(fileSystem);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws FtpException {
        if (args.length != 4) {
            System.err.println("Usage: java ftpserver.LocalFtpServer USER PASSWORD HOME_FOLDER PORT");
            System.exit(2);
        }
        start(args[0], args[1], args[2], Integer.parseInt(args[3]));
        System.out.println("FTP server stand-in at ftp://" + HOST + ":" + args[3] + "/ (user " + args[0]
                + ", home " + new File(args[2]).getAbsolutePath() + ")");
    }
}
