/*
 * Displays the same two-triangle graph before adding its edges, so each addition appears live. It
 * then walks the graph breadth-first from A and gives each visited node a new pendant edge,
 * pausing five seconds per node so the growth can be watched.
 */
package graph;

import java.io.File;
import java.util.Iterator;

import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.SingleGraph;

public class graphTesting {
	public static void main(String args[]){
		// Selects the renderer before the graph is displayed.
		System.setProperty("gs.ui.renderer", "org.graphstream.ui.j2dviewer.J2DGraphRenderer");
		new graphTesting();
	}
	
	public graphTesting(){		
		Graph graph = new SingleGraph("tutorial 1");
		graph.addAttribute("ui.stylesheet", "url('file:///" + new File("files/graph.css").getAbsolutePath() + "')");
		graph.addAttribute("ui.antialias");
		graph.setAutoCreate(true);
		graph.setStrict(false);
		// Displayed first, so edges added afterwards are drawn as they arrive.
		graph.display();
		graph.addEdge("AB", "A", "B");
		graph.addEdge("BC", "B", "C");
		graph.addEdge("CA", "C", "A");
		graph.addEdge("AD", "A", "D");
		graph.addEdge("DE", "D", "E");
		graph.addEdge("DF", "D", "F");
		graph.addEdge("EF", "E", "F");
		
		for (Node node : graph)
	         node.addAttribute("ui.label", node.getId());
		// Blocks this constructor for five seconds per visited node.
		explore(graph.getNode("A"), graph);
	}



	 public void explore(Node source,Graph g){
			  Iterator<? extends Node> k=source.getBreadthFirstIterator();
			 
			  while(k.hasNext()){
			    Node next=k.next();
			    // The edge id is the node id written three times and the target is the id written
			    // twice. Node "A" gets edge "AAA" to a new node "AA", which auto-create adds.
			    g.addEdge(next.getId()+next.getId()+next.getId(), next.getId(), next.getId()+next.getId());
			    sleep();
			  }
			 
			}
			 
			protected void sleep() {
			  // Any exception during the pause, including an interrupt, is ignored and the walk
			  // continues.
			  try { Thread.sleep(5000); } catch (Exception e) {}
			}
			
			protected String styleSheet =
					"node {" +
					"   fill-color: black;"+
					"}"+
					"node.marked {"+
					"   fill-color: red;"+
					"}"
					;


}
