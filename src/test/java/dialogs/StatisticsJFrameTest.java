/*
 * Builds a database of two top categories with one child each, four searches over three days and
 * three categorizations. It then sets the frame's date choosers and checks its labels and bar
 * chart. Searches are counted per date range, and a categorized search counts once however many
 * categorizations it has. Chart bars count searches per top category of their categories.
 */
package dialogs;

import static dialogs.FrameFields.find;
import static dialogs.FrameFields.label;
import static org.junit.Assert.assertEquals;

import com.toedter.calendar.JDateChooser;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlite.CategorizationDataSource;
import sqlite.CategoryDataSource;
import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Categorization;
import sqlite.dataSources.Category;
import sqlite.dataSources.Search;

public class StatisticsJFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Date day(int d, int hour) {
        // clear zeroes every field first, milliseconds included, so each date is an exact hour in
        // local time.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2024, Calendar.MARCH, d, hour, 0, 0);
        return cal.getTime();
    }

    /**
     * Searches of two days: a period of the second day (chosen as midnight to midnight, as the date
     * choosers give it) counts that whole day only; from the first day on it counts both.
     */
    @Test
    public void countsTheSearchesOfTheChosenDays() {
        MySQLiteHelper db = new MySQLiteHelper(new File(tmp.getRoot(), "t.db").getAbsolutePath());
        CategoryDataSource cs = new CategoryDataSource(db);
        // The fourth argument is the parent id: Nutrition sits under Health and Running under
        // Sports.
        cs.insertCategory(new Category(90001, "Health", null, null, 1));
        cs.insertCategory(new Category(90002, "Nutrition", null, 90001, 1));
        cs.insertCategory(new Category(90003, "Sports", null, null, 1));
        cs.insertCategory(new Category(90004, "Running", null, 90003, 1));
        SearchDataSource ss = new SearchDataSource(db);
        CategorizationDataSource cz = new CategorizationDataSource(db);
        int s1 = ss.insertSearch(new Search(null, "vitamins", "google", day(1, 10).getTime(), "firefox", 1));
        int s2 = ss.insertSearch(new Search(null, "marathon diet", "google", day(2, 15).getTime(), "firefox", 1));
        // This search at 23:00 still falls within its day; the search of day 3 is outside both
        // ranges.
        ss.insertSearch(new Search(null, "weather", "bing", day(2, 23).getTime(), "chrome", 0));
        ss.insertSearch(new Search(null, "news", "bing", day(3, 9).getTime(), "chrome", 0));
        cz.insertCategorization(new Categorization(null, s1, 90002, 0.8, 1));
        cz.insertCategorization(new Categorization(null, s2, 90002, 0.6, 0));
        // Search 2 has one categorization under each top category. Only search 1's categorization
        // is flagged 1, and that flag is what the uploadedCategorizations label counts.
        cz.insertCategorization(new Categorization(null, s2, 90004, 0.4, 0));

        StatisticsJFrame f = new StatisticsJFrame(db);
        // The dataset is taken once, before the dates change, so the later checks show the frame
        // updating this same dataset.
        CategoryDataset chart = ((ChartPanel) Arrays.stream(f.getContentPane().getComponents()).filter(c -> c instanceof ChartPanel)
                .findFirst().get()).getChart().getCategoryPlot().getDataset();
        ((JDateChooser) find(f, "JDateChooserTo")).setDate(day(2, 0));
        ((JDateChooser) find(f, "JDateChooserFrom")).setDate(day(2, 0));
        // On day 2, the searches at 15:00 and 23:00 give 2. Only the first is categorized, and its
        // categorizations are unflagged.
        assertEquals("2", label(f, "searches"));
        assertEquals("1", label(f, "categorizedSearches"));
        assertEquals("0", label(f, "uploadedCategorizations"));
        assertEquals(2, chart.getColumnCount());
        // Search 2 adds 1 to Health through Nutrition and 1 to Sports through Running.
        assertEquals(1, chart.getValue("Searches", "Health").intValue());
        assertEquals(1, chart.getValue("Searches", "Sports").intValue());

        ((JDateChooser) find(f, "JDateChooserFrom")).setDate(day(1, 0));
        // Widening the range to days 1 and 2 adds search 1: 3 searches, 2 categorized, 1 flagged
        // categorization, and Health rises to 2.
        assertEquals("3", label(f, "searches"));
        assertEquals("2", label(f, "categorizedSearches"));
        assertEquals("1", label(f, "uploadedCategorizations"));
        assertEquals(2, chart.getValue("Searches", "Health").intValue());
        assertEquals(1, chart.getValue("Searches", "Sports").intValue());
        f.dispose();
        db.closeConnecion();
    }
}
