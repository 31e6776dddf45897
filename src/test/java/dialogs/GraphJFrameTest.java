/*
 * Stores one current search with one categorization and builds GraphJFrame on the Swing thread. It
 * then reads the frame's private graph field by reflection to check the chain from user to parent
 * category, category and query. Edge ids encode the chain: 'U' plus the parent id, 'R' parent 'L'
 * leaf, and 'L' leaf 'Q' search id. The query edge is labeled with the score.
 */
package dialogs;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import javax.swing.SwingUtilities;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Categorization;
import sqlite.dataSources.Search;

public class GraphJFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Today's search as Heart Health (16, in Health 3), opened as the tray menu does. */
    @Test
    public void showsUserParentCategoryAndQueryOfTodaysSearch() throws Exception {
        MySQLiteHelper db = new MySQLiteHelper(tmp.newFile("g.db").getPath());
        int search = new SearchDataSource(db).insertSearch(new Search(null, "low cholesterol diet", "google", System.currentTimeMillis(), "firefox", 1));
        new CategorizationDataSource(db).insertCategorization(new Categorization(null, search, 16, 0.75, 0));
        GraphJFrame[] frame = new GraphJFrame[1];
        // invokeAndWait runs construction and refresh on the event thread and returns only when
        // both are done.
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new GraphJFrame(db);
            frame[0].refreshResutls();
        });
        Field shown = GraphJFrame.class.getDeclaredField("graph");
        shown.setAccessible(true);
        Graph graph = (Graph) shown.get(frame[0]);

        assertEquals("User Intentions", graph.getNode("user").getAttribute("ui.label"));
        assertEquals("Health", graph.getEdge("UR3").getNode1().getAttribute("ui.label"));
        assertEquals("Heart Health", graph.getEdge("R3L16").getNode1().getAttribute("ui.label"));
        Edge weight = graph.getEdge("L16Q" + search);
        assertEquals("low cholesterol diet", weight.getNode1().getAttribute("ui.label"));
        // The expected label is built with the same pattern, so the locale's decimal separator
        // matches.
        assertEquals(new DecimalFormat("#.#####").format(0.75), weight.getAttribute("ui.label"));
        frame[0].dispose();
        db.closeConnecion();
    }
}
