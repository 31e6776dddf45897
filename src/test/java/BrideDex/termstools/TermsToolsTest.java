/*
 * Tests the term and phrase tools. ScrambleQueriesExample writes a ranked bag of phrases, and
 * MySortedHashMap.main writes it back without phrases that differ only in word order. The two
 * retrieval routes of ResultOfAParticularTermNew build phrases from a two-document index. Unit
 * tests cover the capacity-bounded MySortedHashMap, the order-free KTermPhrase, and TermInfoNew
 * parsing, filtering and MI. index writes a fresh docs.trec to a temporary folder and returns its
 * path with a trailing slash.
 */
package BrideDex.termstools;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import BrideDex.termstools.ResultOfAParticularTermNew.RetrievalCutOff;

public class TermsToolsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	String index() throws Exception {
		Path idx = tmp.newFolder().toPath();
		Files.write(idx.resolve("docs.trec"), ("<DOC>\n<TEXT>\nzebra apple mango kiwi\n</TEXT>\n</DOC>\n"
				+ "<DOC>\n<TEXT>\nlemon grape\n</TEXT>\n</DOC>\n").getBytes());
		return idx + "/";
	}

	static TermInfoNew ti(String term, double score, int hints) {
		TermInfoNew t = new TermInfoNew(term);
		t.score = score;
		t.hints = hints;
		return t;
	}

	@Test public void scrambleQueriesThenDistinctPhrases() throws Exception {
		// Both mains read and write under the working directory; this is the bag
		// ScrambleQueriesExample.main is expected to write.
		Path bag = Paths.get("output1to3wordswin16eval10/new_life_baptist_church.www-1-5000-seed1");
		ScrambleQueriesExample.main(new String[0]);
		List<String> lines = Files.readAllLines(bag);
		// The seed phrase itself heads the bag with score 1.0000.
		assertTrue(lines.get(0).startsWith("1.0000 new_life_baptist_church 5 5 5 "));
		assertTrue(lines.stream().anyMatch(l -> l.matches("0\\.\\d+ baptist_church \\d.*")));
		// the same phrase in another word order is no new phrase
		Files.write(bag, ("\n" + lines.get(1).replaceFirst(" (\\w+)_(\\w+) ", " $2_$1 ")).getBytes(), StandardOpenOption.APPEND);
		MySortedHashMap.main(new String[0]);
		List<String> distinct = Files.readAllLines(Paths.get(bag + ".new"));
		// Equal line counts mean the reordered copy was dropped as a duplicate of its original.
		assertEquals(lines.size(), distinct.size());
		assertEquals(lines.get(0), distinct.get(0));
	}

	@Test public void phrasesTakeEveryCombinationOfTheLastWindow() throws Exception {
		ResultOfAParticularTermNew doc = new ResultOfAParticularTermNew(), win = new ResultOfAParticularTermNew();
		// Both routes must find the three-word phrase from the first document. KTermPhrase prints
		// its words sorted and joined by '_', and the results string puts a space before each
		// term.
		assertTrue(doc.retrievEverythingFromIndexSingleAndKWordsPerDocTerms(index(), "zebra", 3, 10, 100, RetrievalCutOff.ANDDFSEED));
		assertTrue(win.retrievEverythingFromIndexSingleAndKWordsWithWindow(index(), "zebra", 4, 3, 10, RetrievalCutOff.ANDDFSEED));
		for (ResultOfAParticularTermNew r : List.of(doc, win))
			assertTrue(r.getFirstResultsAsString(99).contains(" apple_kiwi_mango"));
	}

	@Test public void privacyFiltersDropTermsReadWithDocIDs() throws Exception {
		Path bag = tmp.newFile().toPath();
		// Each line is a score and a term followed by the numeric fields TermInfoNew parses.
		Files.write(bag, "1.0000 zebra 1 1 1 1\n0.5 apple 1 1 1 1\n0.5 grape 1 1 3 2\n".getBytes());
		ResultOfAParticularTermNew r = new ResultOfAParticularTermNew();
		assertTrue(r.readTermInfoFromFileWithPrivacyFiltersAndUpdateDocIDs(0, index(), bag.toString(), 2, 0, 2));
		assertEquals(" grape", r.getFirstResultsAsString(9)); // apple: DF/hintsMinDF 1 is not above k 2
	}

	@Test public void sortedMapKeepsTheBestUpToCapacity() {
		// With capacity 2, the third put evicts one entry, and once the map is full a put scoring
		// below min is refused.
		MySortedHashMap h = new MySortedHashMap(2);
		assertTrue(h.put(new KTermPhrase("a"), ti("a", .5, 1)));
		h.put(new KTermPhrase("b"), ti("b", .9, 1));
		// c ties a at score 0.5 and a is the one evicted; c has 3 hints to a's 1.
		h.put(new KTermPhrase("c"), ti("c", .5, 3));
		assertFalse(h.containsKey(new KTermPhrase("a")));
		// min tracks the lowest score kept, here c's 0.5.
		assertEquals(.5, h.min, 0);
		assertFalse(h.put(new KTermPhrase("d"), ti("d", .4, 9)));
		// The list comes out best score first.
		List<TermInfoNew> l = h.getArrayListWithScrambleQueries();
		assertEquals("b", l.get(0).term);
		assertEquals("c", l.get(1).term);
		assertEquals(2, l.size());
	}

	@Test public void phrasesIgnoreWordOrder() {
		// A phrase splits on spaces or underscores and compares as a set of words, so equals and
		// hashCode ignore word order.
		KTermPhrase p = new KTermPhrase("church baptist");
		KTermPhrase q = new KTermPhrase();
		q.add("baptist");
		q.add("church");
		assertEquals(p, q);
		assertEquals(p.hashCode(), q.hashCode());
		assertEquals("baptist_church", new KTermPhrase("church_baptist").toString());
		q.add("new");
		// contains is a subset test: the three-word phrase holds the two-word one, but not the
		// reverse.
		assertTrue(q.contains(p));
		assertFalse(p.contains(q));
	}

	@Test public void termInfoParsesPrintsAndScores() {
		// The US locale fixes the decimal point that toString writes in 0.2500.
		Locale.setDefault(Locale.US);
		TermInfoNew t = new TermInfoNew();
		assertTrue(t.parseTermInfo("0.2500 a_b 2 1 4 3 7"));
		assertEquals("a_b", t.term);
		assertEquals(List.of(3, 7), t.DocIDs);
		assertEquals("0.2500 a_b 2 1 4 3 7 ", t.toString());
		// A non-numeric score makes parsing fail.
		assertFalse(new TermInfoNew().parseTermInfo("x a_b"));
		assertEquals(1, new HashSet<>(List.of(t, ti("a_b", 0, 0))).size()); // equal by term
		// Only doc id 3 of the term's ids is in the first list, so DocIDs shrinks to it and hints
		// becomes 1.
		t.keepOnlyMatchesWithSeedQuery(new ArrayList<>(List.of(3)), new ArrayList<>(List.of(3, 7)));
		assertEquals(List.of(3), t.DocIDs);
		assertEquals(1, t.hints);
		assertEquals(2, t.hintsMinDF);
		assertTrue(t.PrivacyKFilter(1.5));
		assertFalse(t.PrivacyLevelFilter(-2, 2, 10));
		assertTrue(t.PrivacyLevelFilter(.3, 2, 10));
		TermInfoNew m = new TermInfoNew("m");
		m.hints = 2; m.DF = 2;
		assertEquals(1.0, m.calcMI(2, 8), 1e-9); // the term is the class
		m.hints = 1;
		assertEquals(0.0, m.calcMI(4, 8), 1e-9); // independent of the class
	}
}
