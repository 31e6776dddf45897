/*
 * Builds a fixed six-node graph of two triangles joined at A and D, then shows it in a GraphStream
 * Swing viewer. The constructor never returns while the window is open: it pumps viewer events on
 * its own thread until viewClosed clears the loop flag. Node clicks reach buttonPushed and
 * buttonReleased through the same pump and are printed.
 */
package graph;

import java.io.File;

import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.SingleGraph;
import org.graphstream.ui.swingViewer.Viewer;
import org.graphstream.ui.swingViewer.ViewerListener;
import org.graphstream.ui.swingViewer.ViewerPipe;

public class Clicks implements ViewerListener {
	protected boolean loop = true;
	
	public static void main(String args[]) {
		// Set before display() so the viewer created there uses this renderer.
		System.setProperty("org.graphstream.ui.renderer", "org.graphstream.ui.j2dviewer.J2DGraphRenderer");
		new Clicks();
	}
	
	public Clicks() {
		Graph graph = new SingleGraph("Clicks");		
		graph.addAttribute("ui.stylesheet", "url('file:///" + new File("files/graph.css").getAbsolutePath() + "')");
		graph.addAttribute("ui.antialias");
		// Auto-create makes each addEdge create its missing end nodes A to F.
		graph.setAutoCreate(true);
		graph.setStrict(false);

		graph.addEdge("AB", "A", "B");
		graph.addEdge("BC", "B", "C");
		graph.addEdge("CA", "C", "A");
		graph.addEdge("AD", "A", "D");
		graph.addEdge("DE", "D", "E");
		graph.addEdge("DF", "D", "F");
		graph.addEdge("EF", "E", "F");
		
		for (Node node : graph)
	         node.addAttribute("ui.label", node.getId());
		
		Viewer viewer = graph.display();
		// Closing the window only hides it, so the JVM keeps running until viewClosed ends the
		// loop.
		viewer.setCloseFramePolicy(Viewer.CloseFramePolicy.HIDE_ONLY);
        ViewerPipe fromViewer = viewer.newViewerPipe();
        fromViewer.addViewerListener(this);
        // Feeds viewer-side attribute changes back into the graph.
        fromViewer.addSink(graph);
        // process viewer events until the window is closed
        while (loop) {
            // Delivers buffered viewer events on this thread, which is where the listener methods
            // run.
            fromViewer.pump();
        }
	}

    public void viewClosed(String id) {
        loop = false;
    }
    public void buttonPushed(String id) {
        System.out.println("Button pushed on node "+id);
    }
    public void buttonReleased(String id) {
        System.out.println("Button released on node "+id);
    }
}
