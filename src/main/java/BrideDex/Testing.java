/*
 * Evaluates an automatic query classifier against several human labelers. Categories are read from
 * a semicolon-separated CSV, and the queries listed in labeler file 1 are classified using the
 * configured index, result count, category cutoff and scoring formula. Each labeler's own labels
 * are then loaded from its numbered file and checked against the same category table. Precision,
 * recall and F1 of the classifier's assignments are printed per labeler, and their means over all
 * labelers are printed at the end.
 */
package BrideDex;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

import sqlite.dataSources.Category;

public class Testing {
    static int topNCateg = 5;
    static int totalResults = 3;
    /**
     * The '*' is replaced by a labeler number from 1 to numLabelers to build each labeler's file
     * path.
     */
    static String pathLabelers = "files/bridedex/labeler*.txt";
    static int numLabelers = 3;    
    static String index = "files/bridedex_v3/";
    static String indexStats = "files/www-1-20000-seed1/";
    static String csv = "files/KDD_Categories_v3.csv";
    static LoadLabeler.ScoringFormula scoringFormula = LoadLabeler.ScoringFormula.ApplyClassificationWithWeightVoteMulticlassificationKNN;
    static boolean excludeUnclassifiedQueries = false;
    
    public static void main(String[] args) {
        
        Hashtable<Integer, Category> categs = loadCategoriesFromCSV(csv);

        LoadLabeler classified = new LoadLabeler();
        // Only the query list from labeler file 1 is classified. The returned set holds the
        // queries the classifier could not place in any category.
        HashSet<String> unclassifiedQueries = classified.classifyQuerySet(index, totalResults, topNCateg,
                LoadLabeler.getOnlyQueries(pathLabelers.replace("*", "1")), categs, scoringFormula, 
                excludeUnclassifiedQueries);
        // The ratio's form depends on the exclusion mode. When excluding, unclassified queries are
        // absent from categoriesPerQuery, so they are added to the denominator. Otherwise they are
        // present and are subtracted from the numerator. For example, 80 entries with 5
        // unclassified prints 75/80.
        System.out.println("Classified is correct: " + classified.validate(categs) +
                "\n- Classified Queries: " +
                (excludeUnclassifiedQueries
                ? classified.categoriesPerQuery.size() + "/" + (classified.categoriesPerQuery.size()+unclassifiedQueries.size())
                : (classified.categoriesPerQuery.size()-unclassifiedQueries.size()) + "/" + classified.categoriesPerQuery.size() ) +
                "\n- Sum of Queries per Category: " + classified.sumOfQueriesPerCategory());
        
        LoadLabeler[] labeler = new LoadLabeler[numLabelers];
        
        for (int i =0; i < labeler.length; i++) {
            labeler[i] = new LoadLabeler(); 
            // Both branches call the same load method. With exclusion on it receives the
            // unclassified queries; otherwise it receives an empty set.
            if (excludeUnclassifiedQueries) {
                labeler[i].load(pathLabelers.replace("*", i+1 + ""), unclassifiedQueries);
            } else {
                labeler[i].load(pathLabelers.replace("*", i+1 + ""), new HashSet<String>());
            }
            System.out.println("Labeler" + (i+1) + " is correct: " + labeler[i].validate(categs) +
                "\n- Queries: " +
                    labeler[i].categoriesPerQuery.size() +
                "\n- Sum of Queries per Category: " + labeler[i].sumOfQueriesPerCategory());
            
        }
        
        double totalPrecision = 0.0;
        double totalRecall = 0.0;
        double totalF1 = 0.0;
        for (int i =0; i < labeler.length; i++) {
            // Each count is a per-category sum of queries. Precision divides the agreed count by
            // the classifier's total, and recall divides it by this labeler's total.
            int correctCount = labeler[i].sumOfQueriesPerCorrectlyTaggedCategory(classified);
            int classifiedCount = classified.sumOfQueriesPerCategory();
            int labelerCount = labeler[i].sumOfQueriesPerCategory();

            // Example: correct 30, classified 50 and labeler 60 give precision 0.6, recall 0.5 and
            // F1 = 2·0.3/1.1 ≈ 0.545.
            double precision = (double)correctCount/classifiedCount;
            // Dividing every per-labeler value by the labeler count makes each total the plain
            // mean over labelers.
            totalPrecision += precision/labeler.length;
            double recall = (double)correctCount/labelerCount;
            totalRecall += recall/labeler.length;
            double f1 = 2.0*precision*recall/(precision+recall);
            totalF1 += f1/labeler.length;
            System.out.println("-- Labeler" + (i+1) + ": ");
            System.out.println("- Precision: " + precision);
            System.out.println("- Recall: " + recall);
            System.out.println("- F1: " + f1);
        }
        System.out.println("--------------------------------------");
        System.out.println("Total Precision: " + (totalPrecision) );
        System.out.println("Total Recall: " + (totalRecall) );
        System.out.println("Total F1: " + (totalF1) );        
    }
    
    
    /**
     * Builds a category table keyed by id from the CSV file. On a missing or unreadable file the
     * error is only logged, and whatever rows were read so far are returned, possibly none.
     */
    public static Hashtable<Integer, Category> loadCategoriesFromCSV(String file) {
        Hashtable<Integer, Category> categ = new Hashtable<Integer, Category>();
        ICsvListReader inFile = null;
        try {
            
            // the default end of line character is the Unix \n, using this preference we can use Window's \r\n 
            final CsvPreference STANDARD_PREFERENCE = new CsvPreference.Builder('"', ';', "\r\n").build();
            
            inFile = new CsvListReader(new FileReader(file), STANDARD_PREFERENCE);
                        
            // Each row needs five columns. The id (parsed as an int) and the name must be present.
            // The description and the last two columns may be empty, and those last two are parsed
            // as ints. A row breaking these rules makes read throw.
            final CellProcessor[] processors = new CellProcessor[] {
                new NotNull(new ParseInt()), //id
                new NotNull(), //name
                new Optional(), //description
                new Optional(new ParseInt()), //parent_category_id
                new Optional(new ParseInt())
            };            
            List<Object> row;
            // The header row is consumed here so the loop below sees only data rows.
            inFile.getHeader(true); //skip first row
            while ((row = inFile.read(processors)) != null) {
                Integer _id = (Integer) row.get(0);
                String name = (String)row.get(1);
                String desc = (String)row.get(2);
                Integer parent_id = (Integer) row.get(3);
                Integer forUploading = (Integer) row.get(4);
                // A repeated id replaces the earlier row's category, so the last occurrence wins.
                categ.put(_id, new Category(_id, name, desc, parent_id, forUploading) );
                                    
            }
            
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Testing.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Testing.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closing happens in finally, so the reader is released even after a read error; a
            // failed close is only logged.
            try {
                if (inFile != null)
                    inFile.close();
            } catch (IOException ex) {
                Logger.getLogger(Testing.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return categ;
    }
    
}
