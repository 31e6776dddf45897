package dialogs;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/** Reaches the named widgets of a frame and waits for its background work, as a user would. */
class FrameFields {

    static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void type(Container c, String name, String text) {
        ((JTextComponent) find(c, name)).setText(text);
    }

    static String label(Container c, String name) {
        return ((JLabel) find(c, name)).getText();
    }

    /** Clicks the button and waits until it is enabled again (its work has ended). */
    static void click(Container c, String name) throws InterruptedException {
        JButton b = (JButton) find(c, name);
        b.doClick();
        for (int i = 0; i < 200 && !b.isEnabled(); i++) Thread.sleep(100);
        try {
            javax.swing.SwingUtilities.invokeAndWait(() -> { });
        } catch (java.lang.reflect.InvocationTargetException ex) {
            throw new AssertionError(ex);
        }
    }
}
