/*
 * Stand-in for the Indri search engine (lemurproject.indri, a JNI library no registry serves):
 * the index behind QueryEnvironment and IndexEnvironment. An index is a folder of trectext files
 * ("*.trec"), read in file-name order; documents are numbered from 1 in that order. TEXT is
 * indexed; every other tag (docno, docat, ...) is kept as metadata, matched case-insensitively.
 */
package lemurproject.indri;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.WhitespaceTokenizer;
import org.apache.lucene.analysis.en.KStemFilter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

class TrecIndex {
	static final Pattern DOC = Pattern.compile("<DOC>(.*?)</DOC>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	static final Pattern TAG = Pattern.compile("<([A-Za-z][\\w-]*)>(.*?)</\\1>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	static class Doc {
		Map<String, String> meta = new HashMap<String, String>();
		List<String> stems;
		Map<String, Integer> tf = new HashMap<String, Integer>();
	}

	final List<Doc> docs = new ArrayList<Doc>(); // document id i is docs.get(i-1)
	final Map<String, List<Integer>> postings = new HashMap<String, List<Integer>>();
	long collectionLength = 0;

	/** The index folder's trectext files in file-name order. */
	static File[] trecFiles(File folder) throws IOException {
		if (!folder.isDirectory())
			throw new IOException("Couldn't open index: " + folder);
		File[] files = folder.listFiles((d, name) -> name.endsWith(".trec"));
		Arrays.sort(files);
		return files;
	}

	void addFolder(String path) throws IOException {
		for (File f : trecFiles(new File(path)))
			for (Doc d : parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)))
				add(d);
	}

	void add(Doc d) {
		docs.add(d);
		collectionLength += d.stems.size();
		for (String s : d.stems) {
			Integer c = d.tf.get(s);
			if (c == null) postings.computeIfAbsent(s, k -> new ArrayList<Integer>()).add(docs.size());
			d.tf.put(s, c == null ? 1 : c + 1);
		}
	}

	/** The documents of a trectext text: TEXT is tokenised, other tags become metadata. */
	static List<Doc> parse(String trectext) {
		List<Doc> res = new ArrayList<Doc>();
		Matcher m = DOC.matcher(trectext);
		while (m.find()) {
			Doc d = new Doc();
			StringBuilder text = new StringBuilder();
			Matcher t = TAG.matcher(m.group(1));
			while (t.find()) {
				if (t.group(1).equalsIgnoreCase("text")) text.append(t.group(2)).append('\n');
				else d.meta.put(t.group(1).toLowerCase(Locale.ROOT), t.group(2).trim());
			}
			if (text.length() == 0) text.append(TAG.matcher(m.group(1)).replaceAll(" ")); // untagged body
			d.stems = tokens(text.toString());
			res.add(d);
		}
		return res;
	}

	/** Lowercased, punctuation dropped (apostrophes join), Krovetz-stemmed tokens. */
	static List<String> tokens(String text) {
		List<String> res = new ArrayList<String>();
		String clean = text.toLowerCase(Locale.ROOT).replace("'", "").replaceAll("[^\\p{L}\\p{N}]+", " ");
		try (WhitespaceTokenizer tok = new WhitespaceTokenizer(); TokenStream ts = new KStemFilter(tok)) {
			tok.setReader(new StringReader(clean));
			CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
			ts.reset();
			while (ts.incrementToken()) res.add(term.toString());
			ts.end();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return res;
	}

	Doc doc(int id) throws Exception {
		if (id < 1 || id > docs.size()) throw new Exception("Invalid document id: " + id);
		return docs.get(id - 1);
	}

	/** Documents (ascending) holding every one of the stems, each with the least of their counts. */
	Map<Integer, Integer> matches(List<String> stems) {
		Map<Integer, Integer> res = new LinkedHashMap<Integer, Integer>();
		if (stems.isEmpty()) return res;
		for (int id : postings.getOrDefault(stems.get(0), new ArrayList<Integer>())) {
			int min = Integer.MAX_VALUE;
			for (String s : stems) min = Math.min(min, docs.get(id - 1).tf.getOrDefault(s, 0));
			if (min > 0) res.put(id, min);
		}
		return res;
	}
}
