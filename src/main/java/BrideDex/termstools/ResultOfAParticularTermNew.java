package BrideDex.termstools;

import BrideDex.termstools.stem.KrovetzStemmer;
import BrideDex.termstools.stem.Stemmer;
import BrideDex.termstools.stem.res.ResourceProducer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import lemurproject.indri.DocumentVector;
import lemurproject.indri.QueryEnvironment;
import lemurproject.indri.ScoredExtentResult;

/**
 * 
 * This class represents the Term and its Relevant Terms
 * 
 */
public class ResultOfAParticularTermNew {

	public TermInfoNew Term;					//Represents the Term and all the other necessary info
	public ArrayList<TermInfoNew> RelevantTerms;//Array with all the Scramble queries of the term above 
	private int M;								//# of document in index
	
	public enum RetrievalCutOff {THRESHOLD,ANDDF,ANDDFSEED,MINDF,MINDFSEED,GDF};

	/**
	 * 
	 * This constructor sets only the Term...
	 * 
	 * @param t  The Term
	 * 
	 */
	public ResultOfAParticularTermNew(String t) {
		Term = new TermInfoNew();
		Term.term = t;
		RelevantTerms = new ArrayList<TermInfoNew>();
		M=0;
	}

	/**
	 * 
	 * This constructor does not set the Term; read it from a file
	 * or retrieve some documents to set it...
	 * 
	 */
	public ResultOfAParticularTermNew() {
		Term = new TermInfoNew();
		RelevantTerms = new ArrayList<TermInfoNew>();
		M=0;
	}

	/**
	 * 
	 * This method reads Scramble queries of a Term from a file that 
	 * ResultOfAParticularQuery class used to print all necessary data 
	 * 
	 * @param ThresholdOfTerms The # of terms threshold, 0 for all the terms in file 
	 * @param bagWithScrambleTerms	String with the full path name of the file that represents the bag with Scramble terms
	 * 
	 */
	public boolean readTermInfoFromFile(int ThresholdOfTerms, String bagWithScrambleTerms) {
		TermInfoNew curr;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {
			String inputLine;
			int count=0;
			while ((inputLine = in.readLine()) != null) {
				curr = new TermInfoNew();
				if(curr.parseTermInfo(inputLine)){
					if(count==0){
						// The first line that parses becomes the seed, and the methods that filter
						// need its DF. The file must therefore list the seed first.
						Term=curr;
						count++;
					}
					else{
						// Terms are appended, not replaced, so calling this twice on the same
						// object accumulates terms from both files.
						RelevantTerms.add(curr);
						count++;
					}
					// The threshold counts relevant terms only, not the seed: with
					// ThresholdOfTerms 3 the loop stops after the seed and three more terms. With
					// 0 or less, the whole file is read. Lines that fail to parse are skipped and
					// never counted.
					if(ThresholdOfTerms>0 && (count-1)>=ThresholdOfTerms)
						break;
				}
			}
			// An empty file still returns true and leaves the seed as constructed.
			return true;
		} catch (Exception e) {
			System.err.println("ERROR when reading bag with Scramble terms and DocIDs:" + e.toString());
		}
		return false;
	}

	
	/**
	 * 
	 * This method reads Scramble queries of a Term from a file that 
	 * ResultOfAParticularQuery class used to print all necessary data.
	 * It uses Privacy Level and Privacy K filters...
	 * 
	 * @param ThresholdOfTerms The threshold of # of terms, 0 for all the terms in file 
	 * @param bagWithScrambleTerms	String with the full path name of the file that represents the bag with Scramble terms
	 * @param k The K of privacy 
	 * @param level The level of privacy
	 * @param num_of_docs_in_index the # of docs in index
	 */
	public boolean readTermInfoFromFileWithPrivacyFilters(int ThresholdOfTerms, String bagWithScrambleTerms,double k,double level, int num_of_docs_in_index) {
		TermInfoNew curr;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {
			// M must be set before the loop, because PrivacyLevelFilter reads it together with the
			// seed's DF.
			M=num_of_docs_in_index;
			String inputLine;
			int count=0;
			while ((inputLine = in.readLine()) != null) {
				curr = new TermInfoNew();
				if(curr.parseTermInfo(inputLine)){
					if(count==0){
						Term=curr;
						count++;
					}
					else if(curr.PrivacyKFilter(k) && curr.PrivacyLevelFilter(level,Term.DF,M)){// Privacy Filters
						RelevantTerms.add(curr);
						count++;
					}		
					if(ThresholdOfTerms>0 && (count-1)>=ThresholdOfTerms)
						break;
				}
			}
			return true;
		} catch (Exception e) {
			System.err.println("ERROR when reading bag with Scramble terms and DocIDs:" + e.toString());
		}
		return false;
	}

	
	/**
	 * 
	 * This method reads Scramble queries of a Term from a file that 
	 * ResultOfAParticularQuery class used to print all necessary data.
	 * It uses Privacy Level and Privacy K filters...
	 * 
	 * And it updates the Document ID's in seed query and in the
	 * Scramble queries from the index.
	 * 
	 * @param ThresholdOfTerms The threshold of # of terms, 0 for all the terms in file 
	 * @param index The index path
	 * @param bagWithScrambleTerms	String with the full path name of the file that represents the bag with Scramble terms
	 * @param k The K of privacy 
	 * @param level The level of privacy
	 * @param num_of_docs_in_index the # of docs in index
	 */
	public boolean readTermInfoFromFileWithPrivacyFiltersAndUpdateDocIDs(int ThresholdOfTerms, String index,String bagWithScrambleTerms,double k,double level, int num_of_docs_in_index) {
		TermInfoNew curr;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {
			QueryEnvironment qenv = new QueryEnvironment();
			qenv.addIndex(index);
			M=num_of_docs_in_index;
			String inputLine;
			int count=0;
			while ((inputLine = in.readLine()) != null) {
				curr = new TermInfoNew();
				if(curr.parseTermInfo(inputLine)){
					if(count==0){
						Term=curr;
						//Re-retrieve the Document ID's of the Seed
						Term.DocIDs = getDocuments(qenv,Term.term.replace("_", " "),RetrievalCutOff.THRESHOLD,Term.DF);
						if(Term.DocIDs.size()!=Term.DF)
							System.err.println("Error in Seed! Don't match the numbers!");
						count++;
					}
					else{
						if(curr.PrivacyKFilter(k) && curr.PrivacyLevelFilter(level,Term.DF,M)){// Privacy Filters
							// Only terms that pass both privacy filters are kept and advance count,
							// so the threshold counts those terms alone.
							count++;
					
							// Document IDs are fetched again for each term, and the term's DF is the
							// cut-off for its results.
							curr.DocIDs = getDocuments(qenv,curr.term.replace("_", " "), RetrievalCutOff.THRESHOLD,curr.DF);
							//The DocuementID's should match the seed 
							//in DocFreq size of the particular query
							if(!curr.updateMatchesWithSeedQueryInDF(Term.DocIDs))
								System.err.println("Error in scramble query! Don't match the numbers in '"+curr.term+"'!");
							RelevantTerms.add(curr);
						}
					}
					
					if(ThresholdOfTerms>0 && (count-1)>=ThresholdOfTerms)
						break;
				}
			}
			qenv.close();
			return true;
		} catch (Exception e) {
			System.err.println("ERROR when reading bag with Scramble terms and DocIDs:" + e.toString());
		}
		return false;
	}

	/**
	 * 
	 * This method reads Scramble queries of a Term from a file that 
	 * ResultOfAParticularQuery class used to print all necessary data.
	 * It uses Privacy Level and Privacy K filters, and MI threshold
	 * 
	 * @param ThresholdOfTerms The threshold of # of terms
	 * @param bagWithScrambleTerms	String with the full path name of the file that represents the bag with Scramble terms
	 * @param k The K of privacy 
	 * @param level The level of privacy
	 * @param mi the MI threshold
	 * @param num_of_docs_in_index the # of docs in index
	 */
	public boolean readTermInfoFromFileWithPrivacyFiltersAndMIFilter(int ThresholdOfTerms, String bagWithScrambleTerms,double k,double level,double mi, int num_of_docs_in_index) {
		TermInfoNew curr;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(bagWithScrambleTerms), "UTF-8"))) {
			M=num_of_docs_in_index;
			String inputLine;
			int count=0;
			while ((inputLine = in.readLine()) != null) {
				curr = new TermInfoNew();
				if(curr.parseTermInfo(inputLine)){
					// The MI cut applies only once count exceeds ThresholdOfTerms, that is, once
					// at least ThresholdOfTerms relevant terms are kept. After that, the first
					// parsed line scoring below mi ends the read.
					if(curr.score<mi && count>ThresholdOfTerms)// MI Threshold
						break;
					if(count==0){
						Term=curr;
						count++;
					}
					else if(curr.PrivacyKFilter(k) && curr.PrivacyLevelFilter(level,Term.DF,M)){// Privacy Filters
						RelevantTerms.add(curr);
						count++;
					}		
				}
				
			}
			return true;
		} catch (Exception e) {
			System.err.println("ERROR when reading bag with Scramble terms and DocIDs:" + e.toString());
		}
		return false;
	}


	/**
	 * 
	 * This method retrieves Scramble queries of a Term(a single query) from an index,
	 * combining the non stop words of each retrieved document into phrases of up to K terms.
	 *	
	 * @param index	The index path
	 * @param squery The general query you want to calculate the Scramble Queries(Single term)
	 * @param K The maximum # of terms in a Scramble query
	 * @param thres The maximum # of documents retrieved for the Seed
	 * @param thres2 The capacity of the sorted map of Scramble queries
	 * @param rco The retrieval method for the closure of the Seed
	 *  
	 */
	public boolean retrievEverythingFromIndexSingleAndKWordsPerDocTerms(String index, String squery, int K, int thres, int thres2,RetrievalCutOff rco) {
		try {
			QueryEnvironment qenv = new QueryEnvironment();
			qenv.addIndex(index);
			M = (int) qenv.documentCount();
			
			HashSet<String> stops = getStopWords(); //get the stopwords...
			
			squery=squery.trim();
			// Repeated spaces are collapsed so that split(" ") in getDocuments yields no empty
			// tokens and the seed name gets single underscores.
			while(squery.contains("  "))
				squery=squery.replace("  ", " ");

			
			// The closure of the seed, using the chosen cut-off. Its size becomes the seed's DF.
			Term.DocIDsMinDF = getDocuments(qenv,squery,rco,-1);//-1 to avoid limits//get doc id for Seed -->the closure of Seed
			
			// DocIDs holds the top min(closure size, thres) documents. With a closure of 120 and
			// thres 50 it holds 50, and with a closure of 30 it holds 30.
			if(Term.DocIDsMinDF.size()<thres)
				Term.DocIDs = getDocuments(qenv,squery,RetrievalCutOff.THRESHOLD,Term.DocIDsMinDF.size()); // get doc id for Seed the others
			else
				Term.DocIDs = getDocuments(qenv,squery,RetrievalCutOff.THRESHOLD,thres); // get doc id for Seed the others
			
			// The seed scores 1 and every scramble score is capped at .9999, so no scramble query
			// can score as high as the seed.
			Term.score = 1;
			Term.term = squery.replace(" ", "_");
			
			Term.hints = Term.DocIDs.size();
			Term.hintsMinDF = Term.DocIDsMinDF.size();
			Term.DF = Term.hintsMinDF;
			
			ArrayList<String> swords = getStemmedKrovetzTermsOfQuery(squery);

			
			// The stemmed seed words are taken out of the stop list, so they can still appear in
			// phrases even when they are stop words.
			stops.removeAll(swords);
			int ids[]=new int[Term.hints];
			for(int i=0;i<Term.hints;i++)
				ids[i]=Term.DocIDs.get(i);
			//Per each possibly relevant document
			//find all the scramble queries
			DocumentVector[] dv = qenv.documentVectors(ids);

			TermInfoNew ti;
			MySortedHashMap h = new MySortedHashMap(thres2);
			String[] t;
			for(int i=0; i<dv.length; i++){
				t=dv[i].stems;
				
				// Multi-term phrases go in first. The single-term loop below then skips any single
				// term already present in h.
				findScrambleMultiTermsPerDoc(qenv,stops,K,t,h);
				
				// The loop starts at 1, so stems[0] is never used, matching the phrase builders.
				for(int jj=1; jj<t.length; jj++){
					KTermPhrase kt=new KTermPhrase();
					kt.add(t[jj]);
					if(!stops.contains(t[jj]) && !h.containsKey(kt)){
						ti = new TermInfoNew(t[jj]);
						// A null cut-off falls to the default branch of getDocuments, which
						// returns every matching document.
						ti.DocIDs = getDocuments(qenv,t[jj],null,-1);
						ti.DF=ti.DocIDs.size();
						ti.keepOnlyMatchesWithSeedQuery(Term.DocIDs, Term.DocIDsMinDF);
					
						// A term is kept only if it occurs in the index and hits at least one seed
						// document.
						if(ti.DF>0 && ti.hints>0){
							ti.score=ti.calcMI(Term.hints,M);
							if(ti.score>=.9999)
								ti.score=.9999;
							
							h.put(kt, ti);

						}
							
					}					
				}
				
				
			}

			RelevantTerms=h.getArrayListWithScrambleQueries();
			qenv.close();
			return true;

		} catch (Exception e) {
			System.err.println("ERROR With getting Scramble Terms from index: " + e.toString());
			e.printStackTrace();
		}
		return false;
	}

	
	public void findScrambleMultiTermsPerDoc(QueryEnvironment qenv, 
			HashSet<String> stops,int K, String[] t, MySortedHashMap h){		
		// For K of 1 or less no phrases are built and only single terms are collected.
		if(K>1){
			ArrayList<String> win;
			ArrayList<KTermPhrase> kte;
			//the window is the whole document
			win=new ArrayList<String>();
			kte=new ArrayList<KTermPhrase>();
			// Unlike the windowed variant, repeated words are not removed here, so win can contain
			// the same word more than once.
			for(int j=1; j<t.length;j++){
				//loop to fill the window
				if(!stops.contains(t[j])){//just take nonstop words
					win.add(t[j]);
					kte.add(new KTermPhrase(t[j]));
				}
			}
			
			// Each pass lengthens the surviving phrases by one word, so after K-1 passes phrases
			// hold up to K words.
			for(int n=1;n<K;n++)
				kte = loopPerDoc(kte,win,n,qenv,h);
		}
	}
	
		
	/**
	 * Extends each phrase in kterms by one later word from win. In the first pass (pos 1) phrase k
	 * is win[k] and m starts at k+1, so win [a,b,c] gives a_b, a_c and b_c.
	 */
	public ArrayList<KTermPhrase> loopPerDoc(ArrayList<KTermPhrase> kterms, ArrayList<String> win, 
			int pos, QueryEnvironment qenv, MySortedHashMap h){
		ArrayList<KTermPhrase> kw=new ArrayList<KTermPhrase>();
		KTermPhrase kt;
		TermInfoNew ti;
		int k,m;
		for(k=0; k<kterms.size();k++){
			// m starts after the phrase's last word in win: after the first pass, k is no
			// position in win.
			m=0;
			for(String w: kterms.get(k).toString().split("_"))
				m=Math.max(m, win.lastIndexOf(w)+1);
			for(; m<win.size(); m++){
				// The phrase is cloned so that the previous pass's phrase stays unchanged for the
				// other values of m.
				kt = (KTermPhrase) kterms.get(k).clone();
				kt.add(win.get(m));
				
				if(!h.containsKey(kt)){
					ti=new TermInfoNew(kt.toString());
					ti.DocIDs = getDocuments(qenv,kt.toString().replace("_", " "),RetrievalCutOff.ANDDF,-1);//-1 to avoid limits
					ti.DF=ti.DocIDs.size();
					ti.keepOnlyMatchesWithSeedQuery(Term.DocIDs, Term.DocIDsMinDF);
					// A phrase found anywhere in the index survives to the next pass even if it
					// hits no seed document. Only phrases that also hit the seed documents are
					// stored in h.
					if(ti.DF>0){
						if(ti.hints>0){
							ti.score=ti.calcMI(Term.hints,M);
							if(ti.score>=.9999)
								ti.score=.9999;
	
							h.put(kt, ti);				
						}					
						kw.add(kt);
					}
				}
				else // if already in hash map...
					kw.add(kt);
				
				
			}
		}
		
		return kw;
	}
		
	/**
	 * 
	 * This method retrieves Scramble queries of a Term(a single query) from an index,
	 * combining the non stop words inside a sliding window of each retrieved document
	 * into phrases of up to K terms.
	 *	
	 * @param index	The index path
	 * @param squery The general query you want to calculate the Scramble Queries(Single term)
	 * @param window The size of the sliding window
	 * @param K The maximum # of terms in a Scramble query
	 * @param thres The maximum # of documents retrieved for the Seed
	 * @param rco The retrieval method for the closure of the Seed
	 *  
	 */
	public boolean retrievEverythingFromIndexSingleAndKWordsWithWindow(String index, String squery, int window, int K, int thres,RetrievalCutOff rco) {
		try {
			QueryEnvironment qenv = new QueryEnvironment();
			qenv.addIndex(index);
			M = (int) qenv.documentCount();
			
			HashSet<String> stops = getStopWords(); //get the stopwords...
			
			squery=squery.trim();
			while(squery.contains("  "))
				squery=squery.replace("  ", " ");

			
			Term.DocIDsMinDF = getDocuments(qenv,squery,rco,-1);//-1 to avoid limits//get doc id for Seed -->the closure of Seed
			
			if(Term.DocIDsMinDF.size()<thres)
				Term.DocIDs = getDocuments(qenv,squery,RetrievalCutOff.THRESHOLD,Term.DocIDsMinDF.size()); // get doc id for Seed the others
			else
				Term.DocIDs = getDocuments(qenv,squery,RetrievalCutOff.THRESHOLD,thres); // get doc id for Seed the others
			
			Term.score = 1;
			Term.term = squery.replace(" ", "_");
			
			Term.hints = Term.DocIDs.size();
			Term.hintsMinDF = Term.DocIDsMinDF.size();
			Term.DF = Term.hintsMinDF;
			
			ArrayList<String> swords = getStemmedKrovetzTermsOfQuery(squery);

			
			stops.removeAll(swords);
			int ids[]=new int[Term.hints];
			for(int i=0;i<Term.hints;i++)
				ids[i]=Term.DocIDs.get(i);
			//Per each possibly relevant document
			//find all the scramble queries
			DocumentVector[] dv = qenv.documentVectors(ids);

			TermInfoNew ti;
			HashMap<KTermPhrase,TermInfoNew> h = new HashMap<KTermPhrase,TermInfoNew>();
			String[] t;
			int[] po;
			for(int i=0; i<dv.length; i++){
				t=dv[i].stems;
				po=dv[i].positions;
				
				findScrambleMultiTermsInWindow(qenv,stops,window,K,po,t,h);
				
				for(int jj=1; jj<t.length; jj++){
					KTermPhrase kt=new KTermPhrase();
					kt.add(t[jj]);
					if(!stops.contains(t[jj]) && !h.containsKey(kt)){
						ti = new TermInfoNew(t[jj]);
						ti.DocIDs = getDocuments(qenv,t[jj],null,-1);
						ti.DF=ti.DocIDs.size();
						ti.keepOnlyMatchesWithSeedQuery(Term.DocIDs, Term.DocIDsMinDF);
					
						if(ti.DF>0 && ti.hints>0){
							ti.score=ti.calcMI(Term.hints,M);
							if(ti.score>=.9999)
								ti.score=.9999;
							
							h.put(kt, ti);

						}
							
					}					
				}
				
				
			}

			Iterator<TermInfoNew> it = h.values().iterator();
			
			
			while(it.hasNext()){
				ti=it.next();
				RelevantTerms.add(ti);
			}
			
			// The HashMap has no order, so the terms are sorted here by TermInfoNew's natural
			// order.
			Collections.sort(RelevantTerms);
			
			qenv.close();
			return true;

		} catch (Exception e) {
			System.err.println("ERROR With getting Scramble Terms from index: " + e.toString());
			e.printStackTrace();
		}
		return false;
	}

	
	public void findScrambleMultiTermsInWindow(QueryEnvironment qenv, 
			HashSet<String> stops,int window,int K,int po[], String[] t, HashMap<KTermPhrase,TermInfoNew> h){
		
		if(K>1){
			ArrayList<String> win;
			ArrayList<KTermPhrase> kte;
			// Window starts stop at po.length-window, so j stays below po.length. A document with
			// fewer positions than window yields no windows.
			for(int i=0; i<=(po.length-window);i++){
				//loop for every position of the doc
				win=new ArrayList<String>();
				kte=new ArrayList<KTermPhrase>();
				for(int j=i; j<i+window;j++){
					//loop to fill the window
					if(!stops.contains(t[po[j]])){//just take nonstop words
						if(!win.contains(t[po[j]])){
							win.add(t[po[j]]);
							kte.add(new KTermPhrase(t[po[j]]));
						}
					}
				}
				
				// Overlapping windows repeat many phrases. The containsKey check in loop stops
				// them from being queried twice.
				for(int n=1;n<K;n++)
					kte = loop(kte,win,n,qenv,h);
				
			}
		}
	}
	
		
	/**
	 * Same extension rule as loopPerDoc, but storing into a plain HashMap.
	 */
	public ArrayList<KTermPhrase> loop(ArrayList<KTermPhrase> kterms, ArrayList<String> win, 
			int pos, QueryEnvironment qenv, HashMap<KTermPhrase,TermInfoNew> h){
		ArrayList<KTermPhrase> kw=new ArrayList<KTermPhrase>();
		KTermPhrase kt;
		TermInfoNew ti;
		int k,m;
		for(k=0; k<kterms.size();k++){
			m=0;
			for(String w: kterms.get(k).toString().split("_"))
				m=Math.max(m, win.lastIndexOf(w)+1);
			for(; m<win.size(); m++){
				kt = (KTermPhrase) kterms.get(k).clone();
				kt.add(win.get(m));
				if(!h.containsKey(kt)){
					ti=new TermInfoNew(kt.toString());
					ti.DocIDs = getDocuments(qenv,kt.toString().replace("_", " "),RetrievalCutOff.ANDDF,-1);//-1 to avoid limits
					ti.DF=ti.DocIDs.size();
					ti.keepOnlyMatchesWithSeedQuery(Term.DocIDs, Term.DocIDsMinDF);
					if(ti.DF>0){
						if(ti.hints>0){
							ti.score=ti.calcMI(Term.hints,M);
							if(ti.score>=.9999)
								ti.score=.9999;
	
							h.put(kt, ti);				
						}
					
						kw.add(kt);
					}
				}
				else // if already in hash map...
					kw.add(kt);
				
				
			}
		}
		
		return kw;
	}
		
	
	/**
	 * 
	 * Method that sorts a Hash map by its value and print it on the screen
	 * 
	 * @param t
	 * 		The HashMap...
	 */
   public void sortHashMapByValueAndPrint(HashMap<?, Integer> t){
		 
  	// Sorted ascending by value, then printed from the end, so the largest values print first.
  	ArrayList<Map.Entry<?, Integer>> l = new ArrayList<Map.Entry<?, Integer>>(t.entrySet());
  	Collections.sort(l, new Comparator<Map.Entry<?, Integer>>() {
      public int compare(Map.Entry<?, Integer> o1, Map.Entry<?, Integer> o2) {
          return o1.getValue().compareTo(o2.getValue());
      }
  	});
		 
  	int i;
  	System.out.println("Size: " + l.size());
  	for (i=l.size()-1; i >= 0; i--) {
  		System.out.println(l.get(i).getKey() + " " + l.get(i).getValue());
  	}
   }

	/**
	 * 
	 * Method that return Document ID's of a query.
	 * It can support several query retrieval methods.
	 * 
	 * @param	qenv	Query the query environments
	 * @param 	squery	The query to retriev docuemnt ID's
	 * @param	rco		The query retriev method in Enum
	 * @param	threshold	The # of documents for the THRESHOLD method
	 */
	
	public ArrayList<Integer> getDocuments(QueryEnvironment qenv, String squery, RetrievalCutOff rco,int threshold){
		ArrayList<Integer> results = new ArrayList<Integer>();
		try {
			// Retrieves the top ceil(sqrt(andDF * minDF)) documents of the plain query. With andDF
			// 4 and minDF 25 that is 10. andDF 0 is raised to 1 so the cut-off never falls to zero
			// unless minDF is zero.
			if(rco==RetrievalCutOff.GDF){// query methods with threshold of the geometric mean of AND df and min DF!
				//To calculate the geometric mean!
				String strs[]=squery.split(" ");
				long minDF=qenv.documentCount(strs[0]);
				long tmp;
				for(int i=0;i<strs.length;i++){
					tmp=qenv.documentCount(strs[i]);
					if(tmp<minDF)
						minDF=tmp;
				}
				String andquery;
				andquery="#uw("+squery+")";
				// Asking for documentCount() results makes the length the number of documents
				// matching the unordered-window query.
				long andDF=qenv.runQuery(andquery,(int)qenv.documentCount()).length;
				if (andDF==0)
					andDF=1;
				double gDF=Math.sqrt((double)andDF*minDF);
				ScoredExtentResult[] or_results = qenv.runQuery(squery,(int)Math.ceil(gDF));
				for (int i = 0; i < or_results.length; i++) 
					results.add(or_results[i].document);
			}
			else if(rco==RetrievalCutOff.MINDF){// query methods with threshold of min DF!
				
				//To calculate the min DF!
				String strs[]=squery.split(" ");
				long minDF=qenv.documentCount(strs[0]);
				long tmp;
				for(int i=0;i<strs.length;i++){
					tmp=qenv.documentCount(strs[i]);
					if(tmp<minDF)
						minDF=tmp;
				}
				// If any query word is absent from the index, the result is empty.
				if(minDF>0){
					ScoredExtentResult[] or_results = qenv.runQuery(squery,(int)minDF);
					for (int i = 0; i < or_results.length; i++) 
						results.add(or_results[i].document);
				}
			}
			else if(rco==RetrievalCutOff.MINDFSEED){//retrieve min DF documents, but not lower than 1
				
				//To calculate the min DF!
				String strs[]=squery.split(" ");
				long minDF=qenv.documentCount(strs[0]);
				long tmp;
				for(int i=0;i<strs.length;i++){
					tmp=qenv.documentCount(strs[i]);
					if(tmp<minDF)
						minDF=tmp;
				}
				// A seed always asks for at least one document.
				if(minDF==0)//if 0 make it 1 !
					minDF=1;
				ScoredExtentResult[] or_results = qenv.runQuery(squery,(int)minDF);
				for (int i = 0; i < or_results.length; i++) 
					results.add(or_results[i].document);

			}
			else if(rco==RetrievalCutOff.ANDDF){// retrieval with threshold of AND DF, only if AND found...
				String andquery;
				andquery="#uw("+squery+")";
				long andDF=qenv.runQuery(andquery,(int)qenv.documentCount()).length;
				// The AND count is only the cut-off. The documents returned are the top andDF of
				// the plain query, and the list is empty when andDF is 0.
				if(andDF>0){
					ScoredExtentResult[] or_results = qenv.runQuery(squery,(int)andDF);
					for (int i = 0; i < or_results.length; i++) 
						results.add(or_results[i].document);
				}
			}
			else if(rco==RetrievalCutOff.ANDDFSEED){// retrieval with threshold of AND DF, but not lower than 1
				//To calculate the AND DF!
				String andquery;
				
				andquery="#uw("+squery+")";
				long andDF=qenv.runQuery(andquery,(int)qenv.documentCount()).length;
				
				if(andDF==0)
					andDF=1;
				ScoredExtentResult[] or_results = qenv.runQuery(squery,(int)andDF);
				for (int i = 0; i < or_results.length; i++) 
					results.add(or_results[i].document);
			}
				
			else if(rco==RetrievalCutOff.THRESHOLD){// retrieval with threshold
				// threshold is passed to runQuery as is.
				ScoredExtentResult[] or_results = qenv.runQuery(squery,threshold);
					
				for (int i = 0; i < or_results.length; i++) 
					results.add(or_results[i].document);
			}
			else{// retrieval without threshold default!!!
				
				// Both null and any value not handled above land here and return every matching
				// document.
				ScoredExtentResult[] or_results = qenv.runQuery(squery,(int)qenv.documentCount());
				for (int i = 0; i < or_results.length; i++) 
					results.add(or_results[i].document);
			}
		} catch (Exception e) {
			// Errors are printed and not thrown, so callers get whatever IDs were gathered before
			// the failure, possibly none.
			System.err.println("ERROR With getting Documents IDs 'getDocuments(...)':" + e.toString());
		}
		return results;
	}

	//For sorting purposes...
	public void sortRelevantTermsBy(TermInfoNew.ComparingBy cb, boolean Ascending){
		TermInfoNew temp;
	    int n=RelevantTerms.size();

	    // Bubble sort that swaps only on a strict comparison, so equal terms keep their relative
	    // order. It takes O(n²) comparisons.
	    for (int pass=1; pass < n; pass++) {  // count how many times
	        // This next loop becomes shorter and shorter
	        for (int i=0; i < n-pass; i++) {
	        	if(Ascending){//if you want to sort ascending
	        		if (RelevantTerms.get(i).compareTo(RelevantTerms.get(i+1),cb) > 0) {
	        			temp = RelevantTerms.get(i);
	        			RelevantTerms.set(i, RelevantTerms.get(i+1));
	        			RelevantTerms.set(i+1,temp);
	        		}
	        	}
	        	else{
	        		if (RelevantTerms.get(i).compareTo(RelevantTerms.get(i+1),cb) < 0) {
	        			temp = RelevantTerms.get(i);
	        			RelevantTerms.set(i, RelevantTerms.get(i+1));
	        			RelevantTerms.set(i+1, temp);
	        		}
	        	}
	        }
	    }  		
	}

	/**
	 * 
	 * Method that gives the Stemmed Krovetz Terms Of Query...
	 * 
	 * @param query
	 * @return	The terms of the query stemmed by Krovetz stemming algorithm
	 */
    private ArrayList<String> getStemmedKrovetzTermsOfQuery(String query) {
        ArrayList<String> sterms=new ArrayList<String>();
        try {
            Stemmer st = new KrovetzStemmer();
            String[] stermsa = st.stemTextBlock(query, true).split(" ");//Stemmed terms of the query
            for(String str:stermsa)
                sterms.add(str);

            return sterms;
        } catch (Exception e) {
            System.err.println(e.toString());
        }

        return sterms;
    }	
    
    /**
	 * 
	 * This method creates a hash set with stop words
	 * 
	 * @return A hash set with all the stopwords
	 * 
	 */
	public HashSet<String> getStopWords() {
		// The three resource lists are merged. If one fails to load, the words read so far are
		// still returned.
		HashSet<String> stops = new HashSet<String>();
		try {
			Scanner in = new Scanner(ResourceProducer.getResourceByName("stopwords-lemur"));
			while(in.hasNext()){
				stops.add(in.next());
			}
			//more stopwords
			in.close();
			in = new Scanner(ResourceProducer.getResourceByName("stopwords-tcbook"));
			
			while(in.hasNext()){
				stops.add(in.next());
			}
			in.close();
			in = new Scanner(ResourceProducer.getResourceByName("stopwords-web"));
			while(in.hasNext()){
				stops.add(in.next());
			}
			in.close();
			return stops;

		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return stops;
	}

	
	
	//---------------------------------------------------------------------------
	//extra functions
	//---------------------------------------------------------------------------
	public int getNumberOfRelevantTerms(){
		return RelevantTerms.size();
	}
	
	/**
	 * 
	 * This method prints the Seed and all the relevant Scramble queries
	 * in a certain threshold...
	 * 
	 * @param threshold of the number of queries you prefer
	 * 
	 */
	public void printAll(int threshold){
		Term.print();
		// At most threshold scramble queries are printed, and a threshold of 0 or less prints only
		// the seed.
		for(int i=0;i<threshold && i<RelevantTerms.size();i++){
			RelevantTerms.get(i).print();
		}
	}
	
	/**
	 * 
	 * This method returns the relevant Scramble queries
	 * in a certain threshold as a single String...
	 * 
	 * @param threshold of the number of queries you prefer
	 * 
	 */
	public String getFirstResultsAsString(int threshold){
		String str="";
		for(int i=0;i<threshold && i<RelevantTerms.size();i++)
			str+=" "+RelevantTerms.get(i).term;
		return str;
	}
	
	
	/**
	 * 
	 * This method re-calculates the distance MI score of all the relevant terms
	 * 
	 * @param trunc	The truncation
	 * @param M The # of documents
	 */
	public void reCalcDistanceMI(double trunc, double M){ 
		for(int i=0; i<RelevantTerms.size();i++){
			RelevantTerms.get(i).score=RelevantTerms.get(i).calcDistanceMI(trunc, M);
		}
	}
	
	/**
	 * 
	 * This method prints the Seed and all the relevant Scramble queries
	 * using BufferedWriter, in a certain threshold... 
	 * 
	 * @param filename The full path file name...
	 * @param threshold of the number of queries you prefer
	 */
	public void printAllToFile(String filename, int threshold){
		BufferedWriter bufferedWriter = null;
        try {        	
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
            
            //print seed
            bufferedWriter.write(Term.toString());
 
            //print relevant queries...
            for(int i=0;i<threshold && i<RelevantTerms.size();i++){
                bufferedWriter.newLine();
                bufferedWriter.write(RelevantTerms.get(i).toString());
            }            	
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {     
            	if(bufferedWriter!=null){
            		bufferedWriter.flush();
            		bufferedWriter.close();
            	}
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }	
	}
	
	/**
	 * 
	 * This method prints only the Scramble queries(no Seed terms,
	 * just Scramble queries...)
	 * 
	 * @param filename The full path file name...
	 * @param threshold of the threshold of number of queries you prefer
	 * 
	 */
	public void printOnlyScramleQueriesToFile(String filename, int threshold){
		BufferedWriter bufferedWriter = null;
        try {        	
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
 
            //print relevant queries...
            for(int i=0;i<threshold && i<RelevantTerms.size();i++){
            	// Underscores become spaces, giving one runnable query per line.
            	bufferedWriter.write(RelevantTerms.get(i).term.replace("_", " "));
                bufferedWriter.newLine();
            }            	
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {     
            	if(bufferedWriter!=null){
            		bufferedWriter.flush();
            		bufferedWriter.close();
            	}
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }	
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone(){
		ResultOfAParticularTermNew ro = new ResultOfAParticularTermNew();
		
		ro.Term=(TermInfoNew) this.Term.clone();
		// ArrayList.clone copies only the list, so both objects share the same TermInfoNew
		// elements.
		ro.RelevantTerms=(ArrayList<TermInfoNew>) this.RelevantTerms.clone();
		ro.M = this.M;
		
		return ro;
		
  	}

}
