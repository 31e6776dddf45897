/*
 * Reads categories from a semicolon-separated CSV and runs each category's cleaned name or
 * description as an Indri query against one index. It merges the hits into a single
 * ListOfDocumentsInIndex keyed by internal document id. A document found by several categories
 * keeps one CategoryScoreRank per category, recording its score, the top score, its rank and the
 * result count. The merged list is saved as an object, the index is closed, and the list is then
 * written as trectext.
 */
package lemur;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import lemur.dataStructures.CategoryScoreRank;
import lemur.dataStructures.DocumentOfIndex;
import lemur.dataStructures.ListOfDocumentsInIndex;

import lemurproject.indri.DocumentVector;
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

public class createIndexBasedOnCategories {

	public static void main(String[] args) throws Exception {
		// Fixes the default locale so lowercasing and any default formatting do not depend on the
		// machine.
		Locale.setDefault(Locale.US);

		// UTF-8 output with autoflush, so progress lines appear as each category finishes.
		PrintStream out = new PrintStream(System.out, true, "UTF-8");

		String indexClueWeb = "files/www-1-5000-seed1/";		
		String categoriesCSV = "files/www.similarweb.com_Categories.csv";
		String trecfile = ListOfDocumentsInIndex.class.getSimpleName() + ".trec";
		int threshold = 300;
		String field = "description";

		// With no arguments the program prints usage and exits with status 0 without doing any
		// work.
		if(args.length==0){
			out.println("Usage: java [-Xmx1024m] [-Djava.library.path=.] -jar createIndexBasedOnCategories.jar --index=/path/to/index/ --categoriesCSV=/path/to/file [--threshold="+threshold+"] [--trecfile=/path/to/trecfile] [--field="+field+"]");
			out.println("Notes: --index:           location MUST include the trailing slash");
			out.println("       --categoriesCSV:   file with the categories in CSV Format, seperator: ';'");
			out.println("       --threshold:       number of retrieved results per category, default value "+threshold);
			out.println("       --trecfile:        path where it will be stored the results as trectext, default value '"+trecfile+"'");
			out.println("       --field:           the value [name or description] from the CSV file that will be used as query, default value '"+field+"'");
			System.exit(0);
		}

		// Each argument must have the form --name=value; the value is everything after the first
		// "=". The first unknown argument prints a message and exits.
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("--index=")) {
				indexClueWeb = args[i].substring(args[i].indexOf("=")+1);
			}
			else if (args[i].startsWith("--trecfile=")) {
				trecfile = args[i].substring(args[i].indexOf("=")+1);
			}
			else if (args[i].startsWith("--field=")) {
				field = args[i].substring(args[i].indexOf("=")+1);
			}
			else if (args[i].startsWith("--categoriesCSV=")) {
				categoriesCSV = args[i].substring(args[i].indexOf("=")+1);
			}
			else if (args[i].startsWith("--threshold=")) {
				// A non-numeric value throws NumberFormatException here.
				threshold = Integer.valueOf(args[i].substring(args[i].indexOf("=")+1));
			}			
			else{
				out.println("Unrecognised parameter '"+args[i]+"'!");
				System.exit(0);
			}
		}

		Hashtable<Integer,Category> categ = loadCategoriesFromCSV(categoriesCSV);
		ListOfDocumentsInIndex listofdoc = new ListOfDocumentsInIndex();

		QueryEnvironment qenv = new QueryEnvironment();
		qenv.addIndex(indexClueWeb);

		ScoredExtentResult scResult[];
		int ids[];
		Double tmpScoreOfFirstInRank;
		int count;

		// Hashtable key order is unspecified. Sorting makes categories run in ascending id order,
		// so the category that first creates each document is deterministic.
		List<Integer> idCateg = Collections.list(categ.keys());
		Collections.sort(idCateg);
		for(int i=0; i<idCateg.size(); i++){
			Category cat = categ.get(idCateg.get(i));

			out.println("--- Running Category: "+cat);
			scResult = null;

			if(field.equalsIgnoreCase("name")){
				// Every character other than ASCII letters, digits and whitespace becomes a space
				// before lowercasing. "Arts & Entertainment" becomes "arts   entertainment".
				out.println("-- Query: "+cat.name.replaceAll("[^a-z\\sA-Z0-9]"," ").trim().toLowerCase());
				scResult = qenv.runQuery(cat.name.replaceAll("[^a-z\\sA-Z0-9]"," ").trim().toLowerCase(), threshold);
			}else if(field.equalsIgnoreCase("description")){
				// Cleaned as the name is, so Indri can parse it; an empty description queries nothing.
				String description = cat.description==null ? "" : cat.description.replaceAll("[^a-z\\sA-Z0-9]"," ").trim().toLowerCase();
				out.println("-- Query: "+description);
				scResult = qenv.runQuery(description, threshold);
			}else{
				// The field is checked inside the loop, so a bad value only exits at the first
				// category, after the CSV and index are loaded.
				out.println("Unrecognised field '"+field+"'!");
				System.exit(0);
			}

			// Ids are copied in rank order, so docno[r] and dv[r] line up with scResult[r].
			ids = new int[scResult.length];
			int idIndex = 0;
			for(ScoredExtentResult ser:scResult){
				ids[idIndex] = ser.document;
				idIndex++;
			}
			String[] docno = qenv.documentMetadata(ids, "docno");
			DocumentVector[] dv = qenv.documentVectors(ids);

			tmpScoreOfFirstInRank = null;
			count = 0;
			// The top score is a reference shared by every entry of this category. It stays null
			// only when the loop below does not run.
			if(scResult.length>0)tmpScoreOfFirstInRank = scResult[0].score;
			for(int r=0; r<scResult.length; r++){
				// A document already retrieved by an earlier category only gains another category
				// entry and is not counted as new.
				if(listofdoc.docs.containsKey(scResult[r].document)){
					listofdoc.docs.get(scResult[r].document).addCategory(new CategoryScoreRank(cat, scResult[r].score, tmpScoreOfFirstInRank, r+1, scResult.length));
				}else{
					// New documents store their docno and text rebuilt from the term vector.
					DocumentOfIndex doi = new DocumentOfIndex(scResult[r].document,docno[r],documentVectorToString(dv[r]));
					doi.addCategory(new CategoryScoreRank(cat, scResult[r].score, tmpScoreOfFirstInRank, r+1, scResult.length));
					listofdoc.docs.put(scResult[r].document,doi);
					count++;
				}
			}

			out.println("-- Results: "+count+" / "+scResult.length+" (Unique/Total Documents)");
		}

		out.println("- Total Documets: "+listofdoc.docs.size());

		// Saved before closing the index; the TREC file is written afterwards.
		listofdoc.saveObject();
		out.println("Saved Object '"+ListOfDocumentsInIndex.class.getSimpleName()+"' as "+ListOfDocumentsInIndex.class.getSimpleName()+".data");

		qenv.close();

		listofdoc.saveToTrecFormat(trecfile);

		out.println("Saved as trectext to file'"+trecfile+"'");
	}


	/**
	 * Rebuilds document text from an Indri term vector. Each position is an index into stems, and
	 * each stem is followed by a space. With stems {"a","b"} and positions {1,0,1}, the result is
	 * "b a b ".
	 */
	public static String documentVectorToString(DocumentVector v){
		String ret = "";
		for(int p : v.positions )
			ret+=v.stems[p]+" ";
		return ret;
	}

	/**
	 * Rows with no parent id are skipped, so top-level categories are never queried. A missing
	 * file or read error is logged, and whatever was loaded, possibly nothing, is returned.
	 */
	public static Hashtable<Integer,Category> loadCategoriesFromCSV(String file) { 
		Hashtable<Integer,Category> categ = new Hashtable<Integer,Category>();
		// Quote is '"', separator ';', line end CRLF.
		final CsvPreference STANDARD_PREFERENCE = new CsvPreference.Builder('"', ';', "\r\n").build();		
		try (ICsvListReader inFile = new CsvListReader(new FileReader(file),STANDARD_PREFERENCE)) {
			// One processor per column, in order: id, name, description, parent id, upload flag. A
			// missing id or name makes NotNull reject the row with an unchecked exception, which
			// these catches do not handle.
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
				if(parent_id!=null)categ.put(_id, new Category(_id,name,desc,parent_id,forUploading));
			}
		} catch (FileNotFoundException ex) {
			// Errors are logged under the CategoryDataSource logger name.
			Logger.getLogger(CategoryDataSource.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(CategoryDataSource.class.getName()).log(Level.SEVERE, null, ex);
		}
		return categ;
	}

}
