/*
 * Shows a Swing window that draws a four-level graph for a chosen date range: one user node linked
 * to root nodes, roots linked to leaf nodes, and leaves linked to query nodes. The rows come from
 * CategorizationDataSource.getDataForGraph. The constructor builds the widgets through
 * initComponents, embeds a GraphStream view in jPanel1, fills the top-n combo box and sets the two
 * date choosers. Each date change, combo selection or Refresh click calls refreshResutls, which
 * clears the graph and rebuilds it. The auto layout of viewerG is switched by both the toggle
 * button and refreshResutls, so the toggle's selected state decides whether layout resumes after a
 * rebuild.
 */
package dialogs;

import com.toedter.calendar.JDateChooser;

import finals.Finals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.graphstream.graph.Edge;
import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.MultiGraph;
import org.graphstream.ui.swingViewer.View;
import org.graphstream.ui.swingViewer.Viewer;

import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;

/**
 * Dialog for User Intention Graph Results
 * 
 */
public class GraphJFrame extends JFrame
{

    private static final long serialVersionUID = -9186876245560363000L;

    /**
     * Graph that is cleared and refilled on every refresh; it is created once, in the constructor.
     */
    private Graph graph;
    /**
     * Viewer driving the drawing and the auto layout; it is paused and resumed by refreshResutls
     * and by the toggle button.
     */
    private Viewer viewerG;
    private View viewG;
    private MySQLiteHelper db;
    private CategorizationDataSource cds;
    /**
     * Formats edge weights to at most five decimals with trailing zeros dropped, e.g. 0.1234567
     * becomes "0.12346" and 0.5 stays "0.5".
     */
    private DecimalFormat df = new DecimalFormat("#.#####");

    public GraphJFrame(MySQLiteHelper db)
    {
        this.db = db;
        this.cds = new CategorizationDataSource(this.db);

        // Force GraphStream to use the J2D renderer
        System.setProperty("org.graphstream.ui.renderer", "org.graphstream.ui.j2dviewer.J2DGraphRenderer");

        // Listeners registered here call refreshResutls, which uses graph and viewerG, so those
        // are created before the combo box is filled and the dates are set.
        initComponents();

        // User Intention Graph
        this.graph = new MultiGraph("User.Intention");
        // With this threading model the graph is read on the Swing thread, so changes to it, as in
        // refreshResutls, belong on the event dispatch thread.
        viewerG = new Viewer(this.graph, Viewer.ThreadingModel.GRAPH_IN_SWING_THREAD);
        viewerG.enableAutoLayout();
        // false keeps the viewer from opening its own frame, so the view can be embedded in
        // jPanel1.
        viewG = viewerG.addDefaultView(false);

        // Add Graph to the Panel
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.viewG, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.viewG, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE)
        );
        this.jPanel1.add(viewG);

        // Add Numbers to Combo Box - Limit Top-n Intentions
        this.jComboBox1.removeAllItems();
        // Offers the limits 1 through Finals.topNCategories as Integer items; refreshResutls
        // passes the selected one to the data source.
        for (int i = 1; i <= Finals.topNCategories; i++)
        {
            this.jComboBox1.addItem(i);
        }

        // Update Dates
        Calendar cal = Calendar.getInstance();
        // Today at midnight goes into the To chooser, and one day earlier, also at midnight, into
        // From, so the default range covers yesterday and today.
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        this.jDateChooser2.setDate(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        this.jDateChooser1.setDate(cal.getTime());
    }

    /**
     * Creates the widgets, wires each listener to a private handler method and lays the controls
     * out in a single row above jPanel1. jPanel1 gets only a placeholder layout here, replaced in
     * the constructor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        this.jDateChooser1 = new JDateChooser();
        this.jDateChooser2 = new JDateChooser();
        this.jButton1 = new JButton();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jPanel1 = new JPanel();
        this.jToggleButton1 = new JToggleButton();
        this.jComboBox1 = new JComboBox();
        this.jLabel3 = new JLabel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Graph: User Intention");
        setIconImage(Finals.putIconImage());
        setMinimumSize(new Dimension(652, 295));

        this.jDateChooser1.setDateFormatString("yyyy/MM/dd");
        this.jDateChooser1.setName("JDateChooserFrom");
        // Forwards every property change of the chooser; the handler keeps only the "date"
        // property.
        this.jDateChooser1.addPropertyChangeListener(new PropertyChangeListener()
        {

            public void propertyChange(PropertyChangeEvent evt)
            {
                GraphJFrame.this.jDateChooser1PropertyChange(evt);
            }
        });

        this.jDateChooser2.setDateFormatString("yyyy/MM/dd");
        this.jDateChooser2.setName("JDateChooserTo");
        this.jDateChooser2.addPropertyChangeListener(new PropertyChangeListener()
        {

            public void propertyChange(PropertyChangeEvent evt)
            {
                GraphJFrame.this.jDateChooser2PropertyChange(evt);
            }
        });

        this.jButton1.setText("Refresh");
        this.jButton1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                GraphJFrame.this.jButton1ActionPerformed(evt);
            }
        });

        this.jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel1.setText("From:");

        this.jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel2.setText("To:");

        // Placeholder layout giving the empty panel a preferred height until the graph view is
        // added.
        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 504, Short.MAX_VALUE));

        this.jToggleButton1.setText("Disable Graph AutoLayout");
        this.jToggleButton1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                GraphJFrame.this.jToggleButton1ActionPerformed(evt);
            }
        });

        this.jComboBox1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                GraphJFrame.this.jComboBox1ActionPerformed(evt);
            }
        });

        this.jLabel3.setText("Show Top-n Intentions:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(this.jLabel1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jDateChooser1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(this.jLabel2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jDateChooser2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(this.jLabel3)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                                        .addComponent(this.jToggleButton1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jButton1)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jButton1)
                                        .addComponent(this.jToggleButton1))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(this.jDateChooser2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.jDateChooser1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
        );
        // Gives the labels, date choosers and combo box one shared height so the control row lines
        // up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {this.jComboBox1, this.jDateChooser1, this.jDateChooser2, this.jLabel1, this.jLabel2, this.jLabel3});
        pack();
    }

    /**
     * JDateChooser fires property changes for several properties, and only a change of the "date"
     * property should rebuild the graph.
     */
    private void jDateChooser1PropertyChange(PropertyChangeEvent evt)
    {
        if ("date".equals(evt.getPropertyName()))
        {
            refreshResutls();
        }
    }

    private void jDateChooser2PropertyChange(PropertyChangeEvent evt)
    {
        if ("date".equals(evt.getPropertyName()))
        {
            refreshResutls();
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        refreshResutls();
    }

    /**
     * A selected toggle means auto layout is off; the label always names what the next click will
     * do.
     */
    private void jToggleButton1ActionPerformed(ActionEvent evt)
    {
        if (this.jToggleButton1.isSelected())
        {
            this.jToggleButton1.setText("Enable Graph AutoLayout");
            viewerG.disableAutoLayout();
        }
        else
        {
            this.jToggleButton1.setText("Disable Graph AutoLayout");
            viewerG.enableAutoLayout();
        }
    }

    private void jComboBox1ActionPerformed(ActionEvent evt)
    {
        refreshResutls();
    }

    /**
     * Rebuilds the whole graph from the current date range and top-n choice. Without two dates
     * only the user node is shown. Each returned row adds or reuses one root, one leaf and one
     * query node plus the three edges that join them.
     */
    public void refreshResutls()
    {
        // clear also drops graph attributes, so the stylesheet and rendering attributes are set
        // again below on each refresh.
        this.graph.clear();

        // Set Graph Attributes
        this.graph.addAttribute("ui.stylesheet", "url('file:///" + new File(Finals.cssGraph).getAbsolutePath() + "')");
        this.graph.addAttribute("ui.antialias");
        this.graph.setAutoCreate(true);
        // With strict checking off, adding a node id that already exists returns the existing
        // node, which lets rows sharing a root or leaf id reuse one node.
        this.graph.setStrict(false);
        // Layout is paused while nodes are added and resumes at the end of this method unless the
        // toggle button has switched it off.
        viewerG.disableAutoLayout();

        // Add User Node
        Node user = this.graph.addNode("user");
        user.addAttribute("ui.label", "User Intentions");
        user.addAttribute("ui.class", "user");

        // The data query runs only when both dates are set; otherwise the graph keeps just the
        // user node.
        if (this.jDateChooser1.getDate() != null && this.jDateChooser2.getDate() != null)
        {
            // These tables live only for one refresh: colors holds one random color per root id,
            // while countR and countL count how many rows so far named each root and leaf id.
            final Hashtable<String, Color> colors = new Hashtable<String, Color>();
            final Hashtable<String, Integer> countR = new Hashtable<String, Integer>();
            final Hashtable<String, Integer> countL = new Hashtable<String, Integer>();
            final Random random = new Random();

            // Set Proper Date Limits - Top & Bottom
            Calendar cal = Calendar.getInstance();
            // Moves the To date to 23:59:59.999 of its day so rows from that whole day fall inside
            // the range, while From keeps the time chosen.
            cal.setTime(this.jDateChooser2.getDate());
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);

            // The selected combo item is turned into an Integer through its string form. Each row
            // is read by index: 0 and 1 are the root id and label, 2 and 3 the leaf id and label,
            // 4 the edge weight, 5 and 6 the query id and label.
            ArrayList<ArrayList<Object>> sel = this.cds.getDataForGraph(this.jDateChooser1.getDate(), cal.getTime(), Integer.valueOf("" + this.jComboBox1.getSelectedItem()));

            for (ArrayList<Object> r : sel)
            {
                // Nodes
                Node root = graph.addNode("R" + r.get(0));
                root.addAttribute("ui.label", r.get(1));

                // Root Colors
                if (!colors.containsKey("R" + r.get(0)))
                {
                    // A root's color is picked only the first time its id appears in this refresh;
                    // each channel is a random float in [0,1), so colors change from one refresh
                    // to the next.
                    colors.put("R" + r.get(0), new Color(random.nextFloat(), random.nextFloat(), random.nextFloat()));
                }
                if (!countR.containsKey("R" + r.get(0)))
                {
                    countR.put("R" + r.get(0), 1);
                }
                else
                {
                    countR.replace("R" + r.get(0), countR.get("R" + r.get(0)) + 1);
                }

                // The style is rewritten each time the root appears, so the last write uses its
                // total count. With 8 rows and a root seen 4 times, the size is 10 + 120*4/8 =
                // 70px; one occurrence gives 10 + 15 = 25px, since the division is on ints.
                root.addAttribute("ui.style",
                        "fill-color: rgb(" + colors.get("R" + r.get(0)).getRed() + ","
                        + colors.get("R" + r.get(0)).getGreen() + ","
                        + colors.get("R" + r.get(0)).getBlue() + "); "
                        + "size: " + ((10) + ((120 * countR.get("R" + r.get(0))) / sel.size())) + "px;");

                // A leaf is colored with the root of the current row; if one leaf id appears under
                // several roots, the last such row sets its color.
                Node leaf = this.graph.addNode("L" + r.get(2));
                leaf.addAttribute("ui.label", r.get(3));

                // Count Entries for Leafs' Size
                if (!countL.containsKey("L" + r.get(2)))
                {
                    countL.put("L" + r.get(2), 1);
                }
                else
                {
                    countL.replace("L" + r.get(2), countL.get("L" + r.get(2)) + 1);
                }

                // Leaf size follows the same rule as root size, using countL: 10px plus 120 times
                // the leaf's share of all rows.
                leaf.addAttribute("ui.style",
                        "fill-color: rgb(" + colors.get("R" + r.get(0)).getRed() + ","
                        + colors.get("R" + r.get(0)).getGreen() + ","
                        + colors.get("R" + r.get(0)).getBlue() + "); "
                        + "size: " + ((10) + ((120 * countL.get("L" + r.get(2))) / sel.size())) + "px;");

                Node query = this.graph.addNode("Q" + r.get(5));
                query.addAttribute("ui.label", r.get(6));
                // Query nodes get no inline style, so their look comes from the "query" class in
                // the stylesheet.
                query.addAttribute("ui.class", "query");

                // Edges
                this.graph.addEdge("UR" + r.get(0), user.getId(), root.getId());
                this.graph.addEdge("R" + r.get(0) + "L" + r.get(2), root.getId(), leaf.getId());
                Edge weight = this.graph.addEdge("L" + r.get(2) + "Q" + r.get(5), leaf.getId(), query.getId());

                // Edge Weight
                weight.setAttribute("ui.label", this.df.format(r.get(4)));
            }
        }

        // Start Positioning Engine
        if (!this.jToggleButton1.isSelected())
        {
            this.viewerG.enableAutoLayout();
        }
    }

    // Variables
    private JButton jButton1;
    /**
     * Holds Integer items from 1 to Finals.topNCategories, the top-n limit for the data query.
     */
    private JComboBox jComboBox1;
    private JDateChooser jDateChooser1;
    private JDateChooser jDateChooser2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JToggleButton jToggleButton1;
    // End of variables declaration
}
