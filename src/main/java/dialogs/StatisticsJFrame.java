/*
 * Shows usage figures for a date range: counts of searches, categorized searches and uploaded
 * categorizations, plus a horizontal bar chart of searches per parent category. Every figure comes
 * from a CategorizationDataSource built over the MySQLiteHelper given to the constructor. The
 * chart draws from the shared dataset field, so refreshResutls only has to clear and refill that
 * dataset for the chart to redraw. A refresh starts from a date change in either chooser, from the
 * Refresh button, or from an outside call to refreshResutls. The constructor builds the components
 * first, so setting the default dates afterwards already passes through the change listeners.
 */
package dialogs;

import com.toedter.calendar.JDateChooser;

import finals.Finals;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;

/**
 * Dialog for the Statistics of the stored searches within a period
 *
 */
public class StatisticsJFrame extends JFrame
{

    private static final long serialVersionUID = 4417021650853247281L;

    /**
     * Kept only to build the data source.
     */
    private MySQLiteHelper db;
    private CategorizationDataSource cds;
    /**
     * Created at field initialisation, before initComponents runs, because the chart is bound to
     * this instance when it is created. Replacing the field later would leave the chart showing
     * the old dataset.
     */
    private DefaultCategoryDataset dataset = new DefaultCategoryDataset();

    /**
     * After initComponents, From is midnight yesterday and To is midnight today. For example,
     * opened at 15:30, To holds today 00:00:00.000 and From holds yesterday 00:00:00.000.
     */
    public StatisticsJFrame(MySQLiteHelper db)
    {
        this.db = db;
        this.cds = new CategorizationDataSource(this.db);

        initComponents();

        // Update Dates: To is today, From is yesterday, as in GraphJFrame
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // To is set before From. When To changes, From is still empty and the refresh shows
        // nothing. The refresh fired by the From change is then the one that sees both dates.
        this.jDateChooser2.setDate(cal.getTime());
        // Calendar.add rolls across month and year ends, so on the first day of a month From
        // becomes the last day of the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        this.jDateChooser1.setDate(cal.getTime());
    }

    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        this.jDateChooser1 = new JDateChooser();
        this.jDateChooser2 = new JDateChooser();
        this.jButton1 = new JButton();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel3 = new JLabel();
        this.jLabel4 = new JLabel();
        this.jLabel5 = new JLabel();
        this.jLabelSearches = new JLabel();
        this.jLabelCategorized = new JLabel();
        this.jLabelUploaded = new JLabel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Statistics");
        setIconImage(Finals.putIconImage());
        // The window may be resized but never below this size; it starts at its packed preferred
        // size.
        setMinimumSize(new Dimension(652, 295));

        // Both choosers show and edit dates in year/month/day order.
        this.jDateChooser1.setDateFormatString("yyyy/MM/dd");
        this.jDateChooser1.setName("JDateChooserFrom");
        this.jDateChooser1.addPropertyChangeListener(new PropertyChangeListener()
        {

            public void propertyChange(PropertyChangeEvent evt)
            {
                StatisticsJFrame.this.jDateChooser1PropertyChange(evt);
            }
        });

        this.jDateChooser2.setDateFormatString("yyyy/MM/dd");
        this.jDateChooser2.setName("JDateChooserTo");
        this.jDateChooser2.addPropertyChangeListener(new PropertyChangeListener()
        {

            public void propertyChange(PropertyChangeEvent evt)
            {
                StatisticsJFrame.this.jDateChooser2PropertyChange(evt);
            }
        });

        this.jButton1.setText("Refresh");
        this.jButton1.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                StatisticsJFrame.this.jButton1ActionPerformed(evt);
            }
        });

        this.jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel1.setText("From:");

        this.jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel2.setText("To:");

        this.jLabel3.setText("Searches:");
        this.jLabel4.setText("Categorized searches:");
        this.jLabel5.setText("Uploaded categorizations:");

        this.jLabelSearches.setName("searches");
        this.jLabelCategorized.setName("categorizedSearches");
        this.jLabelUploaded.setName("uploadedCategorizations");

        // Searches per Parent Category
        JFreeChart chart = ChartFactory.createBarChart("Searches per Parent Category", "Parent Category", "Searches",
                this.dataset, PlotOrientation.HORIZONTAL, false, true, false);
        ((NumberAxis) chart.getCategoryPlot().getRangeAxis()).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        this.chartPanel = new ChartPanel(chart);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The chart spans the full width. In the date row, a gap of at least 53 pixels grows with
        // the window and keeps Refresh at the trailing edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(this.chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(this.jLabel1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jDateChooser1, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(this.jLabel2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jDateChooser2, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                                        .addComponent(this.jButton1))
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(this.jLabel3)
                                                .addComponent(this.jLabel4)
                                                .addComponent(this.jLabel5))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(this.jLabelSearches)
                                                .addComponent(this.jLabelCategorized)
                                                .addComponent(this.jLabelUploaded))))
                        .addContainerGap())
        );
        // The chart starts 400 pixels tall and takes any extra height, while the date row and the
        // three count rows keep their preferred heights.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(this.jButton1)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(this.jDateChooser2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.jDateChooser1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(this.jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel3)
                                .addComponent(this.jLabelSearches))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel4)
                                .addComponent(this.jLabelCategorized))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel5)
                                .addComponent(this.jLabelUploaded))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.chartPanel, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                        .addContainerGap())
        );
        // Gives the two choosers and the From and To labels one common height, so the date row
        // lines up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {this.jDateChooser1, this.jDateChooser2, this.jLabel1, this.jLabel2});
        pack();
    }

    /**
     * The chooser fires several property changes; only a change of its "date" property triggers a
     * reload, and the same rule holds for the To chooser below.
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
     * Reloads the numbers and the chart from the database for the chosen dates. When either date
     * is empty, nothing is shown.
     */
    public void refreshResutls()
    {
        // Clears the labels and the chart first, so if either date is empty the window shows
        // nothing instead of stale figures from an earlier range.
        this.dataset.clear();
        this.jLabelSearches.setText("");
        this.jLabelCategorized.setText("");
        this.jLabelUploaded.setText("");

        if (this.jDateChooser1.getDate() != null && this.jDateChooser2.getDate() != null)
        {
            // The To day is included up to its last millisecond, as in GraphJFrame
            Calendar cal = Calendar.getInstance();
            cal.setTime(this.jDateChooser2.getDate());
            // Stretches To to 23:59:59.999 of its day. With From at yesterday 00:00 and To at
            // today, the range passed on covers both days in full. From is used with whatever time
            // the chooser holds.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            Date from = this.jDateChooser1.getDate();
            Date to = cal.getTime();

            // Each count comes from its own query over the same range.
            this.jLabelSearches.setText("" + this.cds.countSearches(from, to));
            this.jLabelCategorized.setText("" + this.cds.countCategorizedSearches(from, to));
            this.jLabelUploaded.setText("" + this.cds.countUploadedCategorizations(from, to));

            // Adds one bar per parent category, all in the single "Searches" series, in the map's
            // iteration order. Each addValue notifies the chart, which redraws with the new bars.
            for (Map.Entry<String, Integer> e : this.cds.countSearchesPerParentCategory(from, to).entrySet())
            {
                this.dataset.addValue(e.getValue(), "Searches", e.getKey());
            }
        }
    }

    // Variables
    private ChartPanel chartPanel;
    private JButton jButton1;
    private JDateChooser jDateChooser1;
    private JDateChooser jDateChooser2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabelCategorized;
    private JLabel jLabelSearches;
    private JLabel jLabelUploaded;
    // End of variables declaration
}
