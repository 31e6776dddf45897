/*
 * Stand-in for Indri's lemurproject.indri.QueryEnvironment (the Indri search engine's Java API, a
 * JNI library no registry serves). Opens trectext index folders (see TrecIndex) and ranks their
 * documents by query likelihood with Dirichlet smoothing, averaged over the query's terms.
 * Query language: plain words; #uw(...), #uwN(...), #odN(...), #N(...) and #band(...) match the
 * documents that hold all their terms; any other #op(...) is read as its words.
 */
package lemurproject.indri;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryEnvironment {
	static final double MU = 2500;
	static final Pattern QUERY = Pattern.compile("#(\\w*)\\(|\\)|[^()#]+|#");

	private final TrecIndex index = new TrecIndex();

	public void addIndex(String path) throws Exception {
		index.addFolder(path);
	}

	/** At most n documents (all when n is negative) holding a query term, best first. */
	public ScoredExtentResult[] runQuery(String query, int n) throws Exception {
		List<List<String>> clauses = parse(query);
		List<Map<Integer, Integer>> tfs = new ArrayList<Map<Integer, Integer>>();
		double[] pc = new double[clauses.size()];
		double c = Math.max(index.collectionLength, 1);
		TreeSet<Integer> candidates = new TreeSet<Integer>();
		for (int i = 0; i < clauses.size(); i++) {
			Map<Integer, Integer> tf = index.matches(clauses.get(i));
			long cf = 0;
			for (int v : tf.values()) cf += v;
			pc[i] = cf > 0 ? cf / c : 0.5 / c;
			tfs.add(tf);
			candidates.addAll(tf.keySet());
		}
		List<ScoredExtentResult> res = new ArrayList<ScoredExtentResult>();
		for (int id : candidates) {
			double len = index.docs.get(id - 1).stems.size(), sum = 0;
			for (int i = 0; i < clauses.size(); i++)
				sum += Math.log((tfs.get(i).getOrDefault(id, 0) + MU * pc[i]) / (len + MU));
			ScoredExtentResult r = new ScoredExtentResult();
			r.document = id;
			r.score = sum / clauses.size();
			res.add(r);
		}
		// Best first; equal scores keep index order.
		Collections.sort(res, (a, b) -> Double.compare(b.score, a.score));
		if (n >= 0 && res.size() > n) res = res.subList(0, n);
		return res.toArray(new ScoredExtentResult[0]);
	}

	/** The query as clauses: one per plain word, one per all-terms operator. */
	static List<List<String>> parse(String query) {
		List<List<String>> clauses = new ArrayList<List<String>>();
		Deque<Boolean> ops = new ArrayDeque<Boolean>();
		List<String> group = null;
		Matcher m = QUERY.matcher(query);
		while (m.find()) {
			if (m.group(1) != null) {
				boolean all = group == null && m.group(1).toLowerCase(Locale.ROOT).matches("uw\\d*|od\\d*|\\d+|band");
				if (all) group = new ArrayList<String>();
				ops.push(all);
			} else if (m.group().equals(")")) {
				if (!ops.isEmpty() && ops.pop()) {
					if (!group.isEmpty()) clauses.add(group);
					group = null;
				}
			} else {
				for (String s : TrecIndex.tokens(m.group())) {
					if (group != null) group.add(s);
					else clauses.add(Collections.singletonList(s));
				}
			}
		}
		if (group != null && !group.isEmpty()) clauses.add(group);
		return clauses;
	}

	/** The field's value per document, in the order given ("" where a document lacks it). */
	public String[] documentMetadata(int[] ids, String field) throws Exception {
		String[] res = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			res[i] = index.doc(ids[i]).meta.getOrDefault(field.toLowerCase(Locale.ROOT), "");
		return res;
	}

	public String[] documentMetadata(ScoredExtentResult[] results, String field) throws Exception {
		int[] ids = new int[results.length];
		for (int i = 0; i < results.length; i++) ids[i] = results[i].document;
		return documentMetadata(ids, field);
	}

	public DocumentVector[] documentVectors(int[] ids) throws Exception {
		DocumentVector[] res = new DocumentVector[ids.length];
		for (int i = 0; i < ids.length; i++) {
			List<String> tokens = index.doc(ids[i]).stems;
			Map<String, Integer> stems = new LinkedHashMap<String, Integer>();
			stems.put("[OOV]", 0);
			res[i] = new DocumentVector();
			res[i].positions = new int[tokens.size()];
			for (int p = 0; p < tokens.size(); p++)
				res[i].positions[p] = stems.computeIfAbsent(tokens.get(p), k -> stems.size());
			res[i].stems = stems.keySet().toArray(new String[0]);
		}
		return res;
	}

	public long documentCount() throws Exception {
		return index.docs.size();
	}

	/** Documents holding the (stemmed) term. */
	public long documentCount(String term) throws Exception {
		return index.matches(TrecIndex.tokens(term)).size();
	}

	public void close() throws Exception {
	}
}
