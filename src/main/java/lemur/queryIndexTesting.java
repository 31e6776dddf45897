/*
 * Runs one fixed query against an index whose documents carry a "docat" metadata field holding a
 * JSON array of category entries. Each hit adds 2 raised to its score to the total of every
 * category listed for it, and also to that category's parent. Both totals are printed in ascending
 * order, so the strongest categories come last, with names taken from the CSV.
 */
package lemur;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import finals.Finals;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lemur.dataStructures.CategoryScoreRank;

import lemurproject.indri.QueryEnvironment;
import lemurproject.indri.ScoredExtentResult;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

import sqlite.CategoryDataSource;
import sqlite.dataSources.Category;

public class queryIndexTesting {

	public static void main(String[] args) {
		System.setProperty("java.library.path", ".");
		String testindex = "files/bridedex_v2/";
		String csv = "files/KDD_Categories_v2.csv";
		int Threshold = Finals.retrievalCutOff;
		String query = "zoo disny";
		
		try
		{
			QueryEnvironment qenv = new QueryEnvironment();
			qenv.addIndex(testindex);
			
			ScoredExtentResult scResult[];
			
			// Cleaned the same way as category queries: non-alphanumerics become spaces, then the
			// string is trimmed and lowercased.
			scResult = qenv.runQuery(query.replaceAll("[^a-z\\sA-Z0-9]"," ").trim().toLowerCase(), Threshold);
			
			// One metadata string per result, in result order.
			String[] doccateg = qenv.documentMetadata(scResult,"docat");
			
			Hashtable<Integer,Category> categs = loadCategoriesFromCSV(csv);
			Hashtable<Integer,Double> count = new Hashtable<Integer,Double>();
			Hashtable<Integer,Double> count2 = new Hashtable<Integer,Double>();
			
			for(int r=0; r<scResult.length; r++){
				JsonParser parser = new JsonParser();
				// The cast requires the metadata to be a JSON array; anything else throws and ends
				// the run in the outer catch.
				JsonArray ja = (JsonArray)parser.parse(doccateg[r]);
				for(int j=0; j<ja.size(); j++){
					CategoryScoreRank csr = new CategoryScoreRank(ja.get(j).getAsJsonObject());
					
					if(!count.containsKey(csr._id)){
						// Weight is 2^score. Scores -3 and -4 for two documents in category 5 give
						// 0.125 + 0.0625 = 0.1875.
						count.put(csr._id,Math.pow(2,scResult[r].score));
					}else{
						count.replace(csr._id, count.get(csr._id)+Math.pow(2,scResult[r].score));
					}
					// Parent totals are kept apart, so one hit counts once toward its category and
					// once toward that category's parent.
					if(!count2.containsKey(csr.parent_id)){
						count2.put(csr.parent_id,Math.pow(2,scResult[r].score));
					}else{
						count2.replace(csr.parent_id, count2.get(csr.parent_id)+Math.pow(2,scResult[r].score));
					}
				}
			}
			ArrayList<Map.Entry<Integer, Double>> l = new ArrayList<Map.Entry<Integer, Double>>(count.entrySet());
			// Ascending by total.
			Collections.sort(l, new Comparator<Map.Entry<Integer, Double>>(){
		    public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2){
		        return (o1.getValue()).compareTo( o2.getValue() );
		    }});
			for(int q=0; q<l.size(); q++){
			// Each key is looked up in the CSV table to print its id and name.
			System.out.println(categs.get(l.get(q).getKey())._id+" "+categs.get(l.get(q).getKey()).name+" -> "+l.get(q).getValue());
			}
			System.out.println("-----------------------------------");
			ArrayList<Map.Entry<Integer, Double>> ll = new ArrayList<Map.Entry<Integer, Double>>(count2.entrySet());
			Collections.sort(ll, new Comparator<Map.Entry<Integer, Double>>(){
		    public int compare(Map.Entry<Integer, Double> o1, Map.Entry<Integer, Double> o2){
		        return (o1.getValue()).compareTo( o2.getValue() );
		    }});
			for(int q=0; q<ll.size(); q++){
			System.out.println(categs.get(ll.get(q).getKey())._id+" "+categs.get(ll.get(q).getKey()).name+" -> "+ll.get(q).getValue());
			}
	        
			qenv.close();
		}
		catch(Exception e)
		{	
			// Any failure, whether opening the index, parsing metadata or printing, ends here with
			// one message.
			System.err.println("ERROR to open index '"+testindex+"' in retrieveSuggestionsForSpecificTopics(...)':"+e.toString());
		}
		
		
	}
	
	/**
	 * Unlike the loader in the index builder, this one keeps rows with no parent id, so parent ids
	 * in the second listing resolve to names.
	 */
	public static Hashtable<Integer,Category> loadCategoriesFromCSV(String file) { 
		Hashtable<Integer,Category> categ = new Hashtable<Integer,Category>();
		try {
			// Quote is '"', separator ';', line end CRLF; the column order is id, name,
			// description, parent id, upload flag.
			final CsvPreference STANDARD_PREFERENCE = new CsvPreference.Builder('"', ';', "\r\n").build();		
			ICsvListReader inFile = new CsvListReader(new FileReader(file),STANDARD_PREFERENCE);
			final CellProcessor[] processors = new CellProcessor[] {
					new NotNull(new ParseInt()), 
					new NotNull(), 
					new Optional(), //description
					new Optional(new ParseInt()), //parent_id can be null
					new Optional(new ParseInt()) }; //for uploading can be null

			// Reads past the header row.
			inFile.getHeader(true);

			List<Object> row;
			while( (row = inFile.read(processors)) != null ) {
				Integer _id = (Integer)row.get(0);
				String name = (String)row.get(1);
				String desc = (String)row.get(2);
				Integer parent_id = (Integer)row.get(3);
				Integer forUploading = (Integer)row.get(4);
				categ.put(_id, new Category(_id,name,desc,parent_id,forUploading));
			}
			inFile.close();
		} catch (FileNotFoundException ex) {
			// A missing file is logged, and the table read so far, possibly empty, is returned.
			Logger.getLogger(CategoryDataSource.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(CategoryDataSource.class.getName()).log(Level.SEVERE, null, ex);
		}
		return categ;
	}
}
