/*
 * Tests the labeling and evaluation code: the scores Testing.main prints, LoadLabeler's
 * classification of queries under each ScoringFormula, the handling of queries nothing matches,
 * and the loading, validating and comparing of label files. JUnit makes a new instance for each
 * test, so categs is read again from the category CSV every time. Every file the tests write goes
 * to a temporary folder.
 */
package BrideDex;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import sqlite.dataSources.Category;

public class LabelingTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Hashtable<Integer, Category> categs = Testing.loadCategoriesFromCSV("files/KDD_Categories_v3.csv");
	static final String HW = "Computers\\Hardware", SW = "Computers\\Software", MO = "Entertainment\\Movies";

	@Test public void testingPrintsEachLabelersScores() throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is swapped for a buffer to capture what main prints; the finally block puts
		// the old stream back even when main throws.
		System.setOut(new PrintStream(bo, true, "UTF-8"));
		try { Testing.main(new String[0]); } finally { System.setOut(old); }
		String out = bo.toString("UTF-8");
		assertTrue(out.contains("Labeler3 is correct: true"));
		assertTrue(out.contains("- Classified Queries: 11/11"));
		assertTrue(out.contains("- Precision: 0.8666666666666667\n- Recall: 1.0"));
		assertTrue(out.contains("Total F1: 0.9029678282551845"));
	}

	/* 7 equal documents: Hardware in 1-6 (score -5, first -1 in 1-5, -3 in 6), Software in 6-7 (-3),
	 * Movies in 7 (-1, the first there). */
	LoadLabeler classify(LoadLabeler.ScoringFormula f) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int d = 1; d <= 7; d++) {
			String hw = "{\"_id\":5,\"score\":-5,\"scoreOfFirstInRank\":" + (d < 6 ? -1 : -3) + "}";
			String sw = "{\"_id\":6,\"score\":-3,\"scoreOfFirstInRank\":" + (d < 7 ? -3 : -1) + "}";
			String cat = d < 6 ? hw : d == 6 ? hw + "," + sw : sw + ",{\"_id\":7,\"score\":-1,\"scoreOfFirstInRank\":-1}";
			// Every document's text is only the word apple, so the query matches all seven alike
			// and only the DOCAT entries decide the ranking.
			sb.append("<DOC>\n<DOCNO>d" + d + "</DOCNO>\n<DOCAT>[" + cat + "]</DOCAT>\n<TEXT>\napple\n</TEXT>\n</DOC>\n");
		}
		File idx = tmp.newFolder();
		// The index folder holds only this docs.trec file. The path passed below ends in '/', the
		// same form as the 'files/bridedex_v3/' index.
		Files.write(new File(idx, "docs.trec").toPath(), sb.toString().getBytes("UTF-8"));
		LoadLabeler l = new LoadLabeler();
		l.classifyQuerySet(idx.getPath() + "/", 0, 5, new ArrayList<>(List.of("apple")), categs, f, false);
		return l;
	}

	@Test public void scoringFormulasWeighAndCutDifferently() throws Exception {
		// The same input gives three orders. Hardware, found in six documents, leads under the
		// exponent formula. Movies, found in one, leads under combined possibilities. Software,
		// found in two, leads under the normalized form.
		assertEquals(List.of(HW, SW, MO), classify(LoadLabeler.ScoringFormula.ApplyClassificationWithExponentOfScores).categoriesPerQuery.get("apple"));
		assertEquals(List.of(MO, SW, HW), classify(LoadLabeler.ScoringFormula.ApplyClassificationWithCombinedPosibilities).categoriesPerQuery.get("apple"));
		assertEquals(List.of(SW, MO, HW), classify(LoadLabeler.ScoringFormula.ApplyClassificationWithNormalizedCombinedPosibilities).categoriesPerQuery.get("apple"));
		// the vote formulas drop Movies: 1 vote of 7 is not above a sixth
		assertEquals(List.of(HW, SW), classify(LoadLabeler.ScoringFormula.ApplyClassificationWithMajorityVoteMulticlassificationKNN).categoriesPerQuery.get("apple"));
		assertEquals(List.of(HW, SW), classify(LoadLabeler.ScoringFormula.ApplyClassificationWithWeightVoteMulticlassificationKNN).categoriesPerQuery.get("apple"));
	}

	@Test public void unmatchedQueriesAreUnclassified() {
		ArrayList<String> qs = new ArrayList<>(List.of("zzzz", "nba basketball playoffs"));
		LoadLabeler kept = new LoadLabeler(), dropped = new LoadLabeler();
		LoadLabeler.ScoringFormula f = LoadLabeler.ScoringFormula.ApplyClassificationWithWeightVoteMulticlassificationKNN;
		// The returned set holds the queries left unclassified. 'nba basketball playoffs' is not
		// in it, so that query did get categories from the index.
		assertEquals(Set.of("zzzz"), kept.classifyQuerySet("files/bridedex_v3/", 3, 5, qs, categs, f, false));
		// With the last argument false, an unclassified query stays in the map with an empty list;
		// with true, it is left out.
		assertEquals(List.of(), kept.categoriesPerQuery.get("zzzz"));
		assertEquals(Set.of("zzzz"), dropped.classifyQuerySet("files/bridedex_v3/", 3, 5, qs, categs, f, true));
		assertFalse(dropped.categoriesPerQuery.containsKey("zzzz"));
	}

	@Test public void labelsAreLoadedValidatedAndCompared() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("a\t" + HW + "\t" + SW + "\nb\t" + MO + "\nc\t" + MO + "\na\t" + HW + "\n").getBytes("UTF-8"));
		// Each query comes back once, in first-seen order, although 'a' is on two lines.
		assertEquals(List.of("a", "b", "c"), LoadLabeler.getOnlyQueries(f.getPath()));
		LoadLabeler gold = new LoadLabeler(), pred = new LoadLabeler();
		// Queries in the passed set, here 'c', are not loaded.
		gold.load(f.getPath(), new HashSet<>(Set.of("c")));
		assertEquals(Set.of("a", "b"), gold.categoriesPerQuery.keySet());
		// 3 is a's two categories plus b's one, so the repeated Hardware line for 'a' adds
		// nothing.
		assertEquals(3, gold.sumOfQueriesPerCategory());
		assertTrue(gold.validate(categs));
		pred.categoriesPerQuery.put("a", new ArrayList<>(List.of(SW, MO)));
		pred.categoriesPerQuery.put("b", new ArrayList<>(List.of(MO)));
		// Matches are counted per query: a shares Software and b shares Movies, giving 1 + 1 = 2.
		// The predicted Movies for a is not among a's labels and counts nothing.
		assertEquals(2, gold.sumOfQueriesPerCorrectlyTaggedCategory(pred));
		// The file is overwritten with a single label that validate is expected to reject.
		Files.write(f.toPath(), ("a\tComputers\\Games\n").getBytes("UTF-8"));
		LoadLabeler bad = new LoadLabeler();
		bad.load(f.getPath(), new HashSet<>());
		assertFalse(bad.validate(categs));
	}
}
