/*
 * Gives queries category labels, either read from tab-separated label files or voted from an Indri
 * index. In the index path, each hit's "docat" metadata holds a JSON list of categories, and one
 * of five scoring methods turns those lists into "parent\child" labels. load and classifyQuerySet
 * both send every label through addToUniqueCategories, so categoriesPerQuery and
 * queriesPerCategory stay mirror images. validate, the print methods and the counting methods only
 * read these two maps afterwards. The maps are never cleared, so repeated load or classify calls
 * on one instance add to what is already there.
 */
package BrideDex;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lemur.dataStructures.CategoryScoreRank;

import lemurproject.indri.QueryEnvironment;
import lemurproject.indri.ScoredExtentResult;

import sqlite.dataSources.Category;

public class LoadLabeler {
        
    /**
     * Picks the scorer used by classifyQuerySet, one private method per constant; a null value
     * matches no branch, so every query ends up with an empty result and counts as unclassified.
     */
    public enum ScoringFormula {
        ApplyClassificationWithExponentOfScores,
        ApplyClassificationWithCombinedPosibilities,
        ApplyClassificationWithNormalizedCombinedPosibilities,
        ApplyClassificationWithMajorityVoteMulticlassificationKNN,
        ApplyClassificationWithWeightVoteMulticlassificationKNN
    }
    
    /**
     * Query to ordered labels; a query that could not be classified maps to an empty list when
     * classifyQuerySet keeps unclassified queries.
     */
    public Hashtable<String, ArrayList<String>> categoriesPerQuery = new Hashtable<String, ArrayList<String>>();
    /**
     * Label to queries, filled only by addToUniqueCategories; a query repeats here once per time
     * the same label appears for it.
     */
    public Hashtable<String, ArrayList<String>> queriesPerCategory = new Hashtable<String, ArrayList<String>>();
    
       
    /**
     * Keeps the first tab field of each line in file order and stops at the first repeated query,
     * returning what was read so far. An empty line yields an empty-string query, while a line of
     * only tabs splits to zero fields and also ends the read. I/O failures are logged and the
     * partial list is returned.
     */
    public static ArrayList<String> getOnlyQueries(String filepath){
        ArrayList<String> queries = new ArrayList<String>();
        BufferedReader br = null;
	String inputLine = "";
        
        try {                        
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filepath),"UTF-8"));
            while ((inputLine = br.readLine()) != null) {                
                String[] val = inputLine.split("\t");
                if (val.length > 0){
                    if (!queries.contains(val[0])){
                        queries.add(val[0]);
                    }else{                    
                        Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Error on: " + inputLine);
                        break;
                    }
                } else{                    
                    Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Error on: " + inputLine);
                    break;
                }
            }

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException ex) {
                Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return queries;
    }
    
    /**
     * Reads lines of the form query, tab, label, tab, label and stores them in both maps, skipping
     * any query found in unclassifiedQueries (which must not be null). A query met a second time
     * logs the line and ends the read, leaving earlier lines loaded.
     */
    public void load(String filepath, HashSet<String> unclassifiedQueries){
        BufferedReader br = null;
	String inputLine = "";
        
        try {                        
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filepath),"UTF-8"));
            while ((inputLine = br.readLine()) != null) {                                
                String[] val = inputLine.split("\t");
                if (val.length > 0){                    
                    if (!unclassifiedQueries.contains(val[0])){
                        if (!categoriesPerQuery.containsKey(val[0])){
                            ArrayList<String> categories = new ArrayList<String>();
                            // Fields from index 1 on are labels; a line holding only the query
                            // stores an empty list and adds nothing to the reverse map.
                            for (int i = 1; i < val.length; i++){
                                categories.add(val[i]);
                                addToUniqueCategories(val[0], val[i]);
                            }
                            categoriesPerQuery.put(val[0], categories);
                        }else{                    
                            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Error on: " + inputLine);
                            break;
                        }
                    }
                } else{                    
                    Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, "Error on: " + inputLine);
                    break;
                }
            }

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException ex) {
                Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    // Returns the queries that could not be classified
    public HashSet<String> classifyQuerySet(String indexPath, int totalResults, int topNCateg, ArrayList<String> queries, Hashtable<Integer, Category> categs, ScoringFormula sF, boolean excludeUnclassifiedQueries){                
        // The environment is closed in the finally block whatever happens, so one instance serves
        // exactly one call.
        QueryEnvironment qenv = new QueryEnvironment();
        try {
            HashSet<String> unclassifiedQueries = new HashSet<String>();
            qenv.addIndex(indexPath);
            
            int total = 0;
            // Zero or a negative count means retrieve as many results as the index has documents.
            if (totalResults <= 0){
                total = (int) qenv.documentCount();
            }else{
                total = totalResults;
            }
            for (String q: queries){
                System.out.print("- Classifing: " + "\"" + q + "\"");           
                // The query is cleaned before retrieval: every character other than ASCII letters,
                // digits and whitespace becomes a space, then the text is trimmed and lowercased.
                // Example: "C++ Tips!" becomes "c   tips".
                ScoredExtentResult[] r = qenv.runQuery(q.replaceAll("[^a-z\\sA-Z0-9]", " ").trim().toLowerCase(), total);  
                // One metadata string per result, in the same order as r; the scorers index both
                // arrays with the same position, so each string must parse as a JSON array.
                String[] strs = qenv.documentMetadata(r, "docat");
                ArrayList<String> res = new ArrayList<String>();
                //# == SELECT YOUR FAVORITE SCORING FORMULA == #
                if (sF == ScoringFormula.ApplyClassificationWithExponentOfScores)
                    res = applyClassificationWithExponentOfScores(r, strs, topNCateg, categs);
                else if (sF == ScoringFormula.ApplyClassificationWithCombinedPosibilities)
                    res = applyClassificationWithCombinedPosibilities(r, strs, topNCateg, categs);
                else if (sF == ScoringFormula.ApplyClassificationWithNormalizedCombinedPosibilities)
                    res = applyClassificationWithNormalizedCombinedPosibilities(r, strs, topNCateg, categs);
                else if (sF == ScoringFormula.ApplyClassificationWithMajorityVoteMulticlassificationKNN)
                    res = applyClassificationWithMajorityVoteMulticlassificationKNN(r, strs, topNCateg, categs);
                else if (sF == ScoringFormula.ApplyClassificationWithWeightVoteMulticlassificationKNN)
                    res = applyClassificationWithWeightVoteMulticlassificationKNN(r, strs, topNCateg, categs);
                
                // An empty result marks the query unclassified; with excludeUnclassifiedQueries
                // false it is still stored with an empty list, so getQueries and printAll include
                // it, while the loop below adds nothing to the reverse map.
                if (res.size() <= 0){
                    unclassifiedQueries.add(q);
                    System.out.println(" -> Unclassified!");
                    if (!excludeUnclassifiedQueries){
                        categoriesPerQuery.put(q, res);
                        for (String cat: res){
                            addToUniqueCategories(q, cat);
                        }
                    }
                } else {
                    System.out.println(" -> Classified!");
                    categoriesPerQuery.put(q, res);
                    for (String cat: res){
                        System.out.print("(" + cat + ") ");
                        addToUniqueCategories(q, cat);
                    }
                    System.out.println();
                }
            }
            return unclassifiedQueries;
        } catch (Exception ex) {
            Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
            return new HashSet<String>();
        } finally {
            try {
                qenv.close();
            } catch (Exception ex) {
                Logger.getLogger(LoadLabeler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Each hit gives one vote to every category in its list. A category is kept only if its votes
     * exceed one sixth of the hit count, up to topNCateg labels. Example: with 30 hits the bar is
     * 5.0, so 6 votes pass and 5 do not. Each voted category and its parent must be in c, or the
     * label lookup fails and classifyQuerySet's catch ends the run.
     */
    private ArrayList<String> applyClassificationWithMajorityVoteMulticlassificationKNN(ScoredExtentResult[] r, String[] strs, int topNCateg, Hashtable<Integer, Category> c){
        ArrayList<String> cat = new ArrayList<String>();
        Hashtable<Integer, Double> countLeafs = new Hashtable<Integer, Double>();
      
        for (int ra = 0; ra < r.length; ra++){
            JsonArray ja = (JsonArray) new JsonParser().parse(strs[ra]);
            for (int j = 0; j < ja.size(); j++){
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id)){
                    countLeafs.put(csr._id, 1.0);
                }else{
                    countLeafs.replace(csr._id, countLeafs.get(csr._id) + 1.0);
                }
            }
        }
        
        // The sort is ascending, so the loop below reads from the end of the list to take the
        // highest totals first; equal totals keep the Hashtable's iteration order.
        Comparator comp = new Comparator<Map.Entry<Integer, Double>>() {

            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<Map.Entry<Integer, Double>>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        // Totals only fall as i grows, so once one fails the threshold every later one fails too;
        // the loop simply runs out.
        for (int i = 0; i < leafs.size() && cat.size() < topNCateg; i++)
            if (leafs.get(leafs.size() - (i + 1)).getValue() > r.length / 6.0)
                cat.add(c.get(c.get(leafs.get(leafs.size() - (i + 1)).getKey()).parent_id).name + "\\" + c.get(leafs.get(leafs.size() - (i + 1)).getKey()).name);
        return cat;
    }
    
    /**
     * Like the majority vote, but each hit's vote weighs e raised to its retrieval score. The bar
     * is one sixth of the summed weight of all hits, counted once per hit even if its list is
     * empty or long. Example: scores 0 and ln 2 give weights 1 and 2, sum 3, bar 0.5; a category
     * seen only in the first hit has 1.0 and is kept.
     */
    private ArrayList<String> applyClassificationWithWeightVoteMulticlassificationKNN(ScoredExtentResult[] r, String[] strs, int topNCateg, Hashtable<Integer, Category> c){
        ArrayList<String> cat = new ArrayList<>();
        Hashtable<Integer, Double> countLeafs = new Hashtable<>();
        Double sumPosibility = 0.0;
        for (int ra = 0; ra < r.length; ra++){
            JsonArray ja = (JsonArray) new JsonParser().parse(strs[ra]);
            for (int j = 0; j < ja.size(); j++){                
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id))
                    countLeafs.put(csr._id, Math.pow(Math.E, r[ra].score));
                else
                    countLeafs.replace(csr._id, countLeafs.get(csr._id) + Math.pow(Math.E, r[ra].score));                
            }
            sumPosibility+= Math.pow(Math.E, r[ra].score);
        }
        
        Comparator comp = new Comparator<Map.Entry<Integer, Double>>() {            
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        for (int i = 0; i < leafs.size() && cat.size() < topNCateg; i++)
            if (leafs.get(leafs.size() - (i + 1)).getValue() > (sumPosibility / 6.0))
                cat.add(c.get(c.get(leafs.get(leafs.size() - (i + 1)).getKey()).parent_id).name + "\\" + c.get(leafs.get(leafs.size() - (i + 1)).getKey()).name);                                    
        return cat;
    }
    
    /**
     * Each category entry adds e^(hit score) times e^(its score) / e^(score of the first category
     * in that hit's list), so the top category of a hit gets the full hit weight. Example: hit
     * weight 2 and a category score one below the first gives 2·e^-1 ≈ 0.74. There is no
     * threshold: the topNCateg highest totals are returned, so the result is empty only when no
     * hit lists a category or topNCateg is not positive.
     */
    private ArrayList<String> applyClassificationWithNormalizedCombinedPosibilities(ScoredExtentResult[] r, String[] strs, int topNCateg, Hashtable<Integer, Category> c){
        ArrayList<String> cat = new ArrayList<String>();
        Hashtable<Integer, Double> countLeafs = new Hashtable<Integer, Double>();
                            
        for (int ra = 0; ra < r.length; ra++){            
            JsonArray ja = (JsonArray) new JsonParser().parse(strs[ra]);            
            for (int j = 0; j < ja.size(); j++){                
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id))
                    countLeafs.put(csr._id, 
                            (Math.pow(Math.E, r[ra].score)) * 
                                (Math.pow(Math.E, csr.score) / Math.pow(Math.E, csr.scoreOfFirstInRank)));
                else
                    countLeafs.replace(csr._id, 
                            countLeafs.get(csr._id) + 
                            (Math.pow(Math.E, r[ra].score)) * 
                                (Math.pow(Math.E, csr.score) / Math.pow(Math.E, csr.scoreOfFirstInRank)));
            }
        }
        
        Comparator comp = new Comparator<Map.Entry<Integer, Double>>() {

            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<Map.Entry<Integer, Double>>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        for (int i = 0; i < leafs.size() && i < topNCateg; i++)            
            cat.add(c.get(c.get(leafs.get(leafs.size() - (i + 1)).getKey()).parent_id).name + "\\" + c.get(leafs.get(leafs.size() - (i + 1)).getKey()).name);
        return cat;
    }
    
    /**
     * Each category entry adds e^(hit score) · e^(category score), with no normalisation against
     * the hit's top category and no threshold. The topNCateg highest totals win.
     */
    private ArrayList<String> applyClassificationWithCombinedPosibilities(ScoredExtentResult[] r, String[] strs, int topNCateg, Hashtable<Integer, Category> c){
        ArrayList<String> cat = new ArrayList<String>();
        Hashtable<Integer, Double> countLeafs = new Hashtable<Integer, Double>();
        for (int ra = 0; ra < r.length; ra++){
            JsonArray ja = (JsonArray) new JsonParser().parse(strs[ra]);
            for (int j = 0; j < ja.size(); j++){                
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id))
                    countLeafs.put(csr._id, 
                            (Math.pow(Math.E, r[ra].score)) * (Math.pow(Math.E, csr.score)));
                else
                    countLeafs.replace(csr._id, 
                            countLeafs.get(csr._id) + 
                            (Math.pow(Math.E, r[ra].score)) * (Math.pow(Math.E, csr.score)));
            }
        }
        
        Comparator comp = new Comparator<Map.Entry<Integer, Double>>() {
            
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        for (int i = 0; i < leafs.size() && i < topNCateg; i++)
            cat.add(c.get(c.get(leafs.get(leafs.size() - (i + 1)).getKey()).parent_id).name + "\\" + c.get(leafs.get(leafs.size() - (i + 1)).getKey()).name);
        return cat;
    }
    
    /**
     * Each category entry adds e^(hit score), ignoring the category's own score. This is the
     * weighted vote without its one-sixth bar, so any category seen at all can be returned.
     */
    private ArrayList<String> applyClassificationWithExponentOfScores(ScoredExtentResult[] r, String[] strs, int topNCateg, Hashtable<Integer, Category> c){
        ArrayList<String> cat = new ArrayList<String>();        
        Hashtable<Integer, Double> countLeafs = new Hashtable<Integer, Double>();                
        for (int ra = 0; ra < r.length; ra++){
            JsonArray ja = (JsonArray) new JsonParser().parse(strs[ra]);
            for (int j = 0; j < ja.size(); j++){
                CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
                if (!countLeafs.containsKey(csr._id))
                    countLeafs.put(csr._id, Math.pow(Math.E, r[ra].score));
                else
                    countLeafs.replace(csr._id, countLeafs.get(csr._id) + Math.pow(Math.E, r[ra].score));
            }
        }
        
        Comparator comp = new Comparator<Map.Entry<Integer, Double>>() {            
            @Override
            public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        };
        ArrayList<Map.Entry<Integer, Double>> leafs = new ArrayList<>(countLeafs.entrySet());
        Collections.sort(leafs, comp);
        for (int i = 0; i < leafs.size() && i < topNCateg; i++)
            cat.add(c.get(c.get(leafs.get(leafs.size() - (i + 1)).getKey()).parent_id).name + "\\" + c.get(leafs.get(leafs.size() - (i + 1)).getKey()).name);                                    
        return cat;
    }   
    
    
    /**
     * Appends without checking for duplicates, so the same query can appear more than once under a
     * label.
     */
    private void addToUniqueCategories(String query, String cat){
        if (queriesPerCategory.containsKey(cat)){
            queriesPerCategory.get(cat).add(query);
        }else{
            ArrayList<String> queries = new ArrayList<String>();
            queries.add(query);
            queriesPerCategory.put(cat, queries);
        }
    }        
    
    /**
     * Builds every valid "parent\child" label from categories that have a parent_id. It returns
     * false at the first reverse-map key not among them, after printing that key. An empty reverse
     * map passes. Every parent_id present must itself be a key of c, or the name lookup fails.
     */
    public boolean validate(Hashtable<Integer, Category> c){
        Enumeration<Integer> k = c.keys();
        ArrayList<String> tmp = new ArrayList<String>();
        while (k.hasMoreElements()){
            int key = k.nextElement();
            if (c.get(key).parent_id != null){
                tmp.add(c.get(c.get(key).parent_id).name + "\\" + c.get(key).name);
            }
        }
        
        for (String cat: queriesPerCategory.keySet()){
            if (!tmp.contains(cat)){
                System.err.println("Error: \"" + cat + "\" doesn't exist!");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Numbering follows the Hashtable's enumeration order, not the order queries were loaded or
     * classified.
     */
    public void printAll(){
        Enumeration<String> k = categoriesPerQuery.keys();
        int count = 0;
        while (k.hasMoreElements()){
            count++;
            String query = k.nextElement();
            System.out.println("- (" + count + ") " + query);        
            ArrayList<String> a = categoriesPerQuery.get(query);
            for (String cc: a)
                System.out.println(cc);
        }
    }
    
    public void printUniqueCategories(){
        System.out.println("Unique Categories (" + queriesPerCategory.size() + "): ");
        for (String c: queriesPerCategory.keySet()){
            System.out.println(c);
        }
    }
    
    /**
     * Returns keys in Hashtable order, including queries stored with an empty label list.
     */
    public ArrayList<String> getQueries(){
        ArrayList<String> q = new ArrayList<String>();
        Enumeration<String> k = categoriesPerQuery.keys();
        while (k.hasMoreElements())
            q.add(k.nextElement());
        return q;
    }
    
    /**
     * Counts (query, label) pairs, so a label repeated for one query is counted each time.
     */
    public int sumOfQueriesPerCategory(){
        int sum = 0;
        for (String cat: queriesPerCategory.keySet())
            sum+= queriesPerCategory.get(cat).size();
        return sum;
    }
    
    /**
     * For each query here, intersects its labels with ll's labels for the same query, groups the
     * matches by label, then sums the group sizes. The result equals the total number of matches.
     * Example: labels {A, B} here and {B, C} in ll give 1. Every query in this instance must also
     * be in ll, or the missing list makes findMatches fail.
     */
    public int sumOfQueriesPerCorrectlyTaggedCategory(LoadLabeler ll){
        int sum = 0;
        Hashtable<String, ArrayList<String>> tmp = new Hashtable<String, ArrayList<String>>();
        Enumeration<String> k = categoriesPerQuery.keys();
        while (k.hasMoreElements()){
            String query = k.nextElement();
            ArrayList<String> a = findMatches(categoriesPerQuery.get(query), ll.categoriesPerQuery.get(query));
            for (String cat: a){
                if (tmp.containsKey(cat)){
                    tmp.get(cat).add(query);
                }else{                    
                    ArrayList<String> queries = new ArrayList<String>();
                    queries.add(query);
                    tmp.put(cat, queries);
                }
            }
        }
        
        for (String cat: tmp.keySet()){
            sum+= tmp.get(cat).size();
        }
        return sum;
    }

    /**
     * Keeps elements of a in their order, including repeats, that also occur anywhere in b.
     */
    private ArrayList<String> findMatches(ArrayList<String> a, ArrayList<String> b) {
        ArrayList<String> ret = new ArrayList<String>();
        for (String c: a)
            if (b.contains(c)){
                ret.add(c);
            }
        return ret;
    }
    
}
