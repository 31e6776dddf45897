package mainPackage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import finals.Finals;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.junit.Test;

public class TrayIconCarreTest {

    /** Start with Windows off: "autostart" quits at once, after the log file handler is set up even though the logs folder exists. */
    @Test(timeout = 30000)
    public void autostartQuitsWhenStartWithWindowsIsOff() {
        new File(Finals.logsFolder).mkdirs();
        Finals.loadProperties();
        Finals.stWithWindows = false;
        Finals.saveProperties();
        Finals.stWithWindows = true;

        TrayIconCarre.main(new String[] {"autostart"});

        assertFalse(Finals.stWithWindows);
        boolean logging = false;
        for (Handler h : Logger.getLogger("").getHandlers()) {
            if (h instanceof FileHandler) {
                logging = true;
                Logger.getLogger("").removeHandler(h);
                h.close();
            }
        }
        assertTrue(logging);
    }
}
