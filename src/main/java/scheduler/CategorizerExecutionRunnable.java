package scheduler;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import finals.Finals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lemur.dataStructures.CategoryScoreRank;

import lemurproject.indri.QueryEnvironment;
import lemurproject.indri.ScoredExtentResult;

import sqlite.CategorizationDataSource;
import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Categorization;
import sqlite.dataSources.Search;

/**
 * Scheduled task: categorizes the stored searches not yet categorized. Each query runs against the
 * search index; the categories (DOCAT) of the retrieved documents are weighed by Finals.kNNscoring
 * and the best Finals.topNCategories are stored with their share of the weight as percentage.
 */
public class CategorizerExecutionRunnable implements Runnable {

    private MySQLiteHelper db;
    private String indexPath;

    public CategorizerExecutionRunnable(MySQLiteHelper db, String indexPath) {
        this.db = db;
        this.indexPath = indexPath;
    }

    public void run() {
        // A scheduled task that throws is never run again, so every failure is logged here.
        try {
            SearchDataSource sds = new SearchDataSource(db);
            CategorizationDataSource cds = new CategorizationDataSource(db);
            ArrayList<Search> searches = sds.getNotCategorizedSearches();
            if (searches.isEmpty()) {
                return;
            }

            QueryEnvironment qenv = new QueryEnvironment();
            qenv.addIndex(indexPath);
            int count = 0;
            for (Search s : searches) {
                // Characters other than ASCII letters, digits and whitespace become spaces, as
                // LoadLabeler.classifyQuerySet cleans its queries.
                ScoredExtentResult[] r = qenv.runQuery(s.query.replaceAll("[^a-z\\sA-Z0-9]", " ").trim().toLowerCase(), Finals.retrievalCutOff);
                String[] strs = qenv.documentMetadata(r, "docat");

                ArrayList<Map.Entry<Integer, Double>> weights = weighCategories(r, strs, Finals.kNNscoring);
                double sum = 0;
                for (Map.Entry<Integer, Double> w : weights) {
                    sum += w.getValue();
                }
                for (int i = 0; i < weights.size() && i < Finals.topNCategories; i++) {
                    cds.insertCategorization(new Categorization(null, s._id, weights.get(i).getKey(), weights.get(i).getValue() / sum, 0));
                }
                sds.setCategorized(s._id);
                count++;
            }
            qenv.close();
            Logger.getLogger(CategorizerExecutionRunnable.class.getName()).log(Level.INFO, "Categorized searches: " + count);
        } catch (Exception ex) {
            Logger.getLogger(CategorizerExecutionRunnable.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Weighs the categories of the retrieved documents, heaviest first. ExponentLMScore: the sum of
     * e^score of the documents that carry the category (as
     * LoadLabeler.applyClassificationWithExponentOfScores). AVGLMScore: the average score of those
     * documents, given as e^average so that weights are positive and shares can be taken.
     */
    static ArrayList<Map.Entry<Integer, Double>> weighCategories(ScoredExtentResult[] r, String[] strs, Finals.Method method) {
        Hashtable<Integer, Double> sums = new Hashtable<Integer, Double>();
        Hashtable<Integer, Integer> counts = new Hashtable<Integer, Integer>();
        for (int ra = 0; ra < r.length; ra++) {
            if (strs[ra] == null || strs[ra].isEmpty()) {
                continue;
            }
            JsonArray ja = JsonParser.parseString(strs[ra]).getAsJsonArray();
            for (int j = 0; j < ja.size(); j++) {
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                double w = (method == Finals.Method.ExponentLMScore) ? Math.pow(Math.E, r[ra].score) : r[ra].score;
                sums.put(csr._id, sums.containsKey(csr._id) ? sums.get(csr._id) + w : w);
                counts.put(csr._id, counts.containsKey(csr._id) ? counts.get(csr._id) + 1 : 1);
            }
        }
        if (method == Finals.Method.AVGLMScore) {
            for (Integer id : sums.keySet()) {
                sums.put(id, Math.pow(Math.E, sums.get(id) / counts.get(id)));
            }
        }
        ArrayList<Map.Entry<Integer, Double>> weights = new ArrayList<Map.Entry<Integer, Double>>(sums.entrySet());
        Collections.sort(weights, new Comparator<Map.Entry<Integer, Double>>() {
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                int c = o2.getValue().compareTo(o1.getValue());
                return c != 0 ? c : o1.getKey().compareTo(o2.getKey());
            }
        });
        return weights;
    }
}
