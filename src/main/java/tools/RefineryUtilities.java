package tools;

import java.awt.Window;

/**
 * Window placement for the tray menu's frames, handed on to jcommon's RefineryUtilities (brought
 * by jfreechart).
 */
public class RefineryUtilities {

    /**
     * Centres the frame on the screen.
     *
     * @param frame The frame or window.
     */
    public static void centerFrameOnScreen(Window frame) {
        org.jfree.ui.RefineryUtilities.centerFrameOnScreen(frame);
    }
}
