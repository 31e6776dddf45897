/*
 * Runs the search-index programs' main methods in this JVM and checks their printed output, with
 * the working directory at the repository root. createIndexTesting builds indexTesting/ from
 * load.trec; each createIndexBasedOnCategories test rebuilds it first, queries it per category and
 * reads back the ListOfDocumentsInIndex.data saved in the working directory. Argument handling
 * runs in a separate JVM.
 */
package lemur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import lemur.dataStructures.DocumentOfIndex;
import lemur.dataStructures.ListOfDocumentsInIndex;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The search-index programs, run from the repository root over load.trec, files/bridedex_v2/ and
 * files/KDD_Categories_v2.csv as the README does.
 */
public class LemurProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Swaps System.out for an auto-flushing UTF-8 buffer and restores it in finally, so a throwing
	 * program does not leave later output captured.
	 */
	private static String capture(Callable<?> program) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			program.call();
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	private static String createIndex() throws Exception {
		return capture(() -> { createIndexTesting.main(new String[0]); return null; });
	}

	@Test
	public void createIndexTestingIndexesLoadTrecAgainOnEveryRun() throws Exception {
		// A second run still reports 32, so the index is rebuilt rather than added to.
		assertEquals("documents indexed = 32", createIndex().trim());
		assertEquals("documents indexed = 32", createIndex().trim());
	}

	@Test
	public void createIndexBasedOnCategoriesByDescriptionSavesEveryHitOnce() throws Exception {
		createIndex();
		File trecfile = new File(tmp.getRoot(), "list.trec");
		String out = capture(() -> { createIndexBasedOnCategories.main(new String[] { "--index=indexTesting/",
				"--categoriesCSV=files/KDD_Categories_v2.csv", "--trecfile=" + trecfile }); return null; });
		// Unique/Total: five hits for this query cover four distinct documents.
		assertTrue(out, out.contains("-- Query: travel vacation hotel zoo\n-- Results: 4 / 5 (Unique/Total Documents)"));
		assertTrue(out, out.contains("- Total Documets: 32\nSaved Object 'ListOfDocumentsInIndex' as ListOfDocumentsInIndex.data"));
		ListOfDocumentsInIndex list = new ListOfDocumentsInIndex();
		list.loadSavedObject("ListOfDocumentsInIndex.data");
		assertEquals(32, list.docs.size());
		// The zoo film is found by Movies (id 7) and by Travel & Vacation (id 10).
		DocumentOfIndex film = list.docs.get(12);
		assertEquals("load-12", film.docno);
		assertEquals(2, film.Categs.size());
		assertEquals(7, (int) film.Categs.get(0)._id);
		assertEquals(10, (int) film.Categs.get(1)._id);
		assertEquals(film.Categs.get(1).cutoff, (Integer) 5);
		String trec = new String(Files.readAllBytes(trecfile.toPath()), StandardCharsets.UTF_8);
		// The TREC file holds the film exactly as toTrecText renders it.
		assertTrue(trec.contains(film.toTrecText()));
	}

	@Test
	public void createIndexBasedOnCategoriesCleansDescriptionsAndRunsPastAnEmptyOne() throws Exception {
		createIndex();
		File csv = tmp.newFile("categories.csv");
		// CRLF line endings; category 9 has an empty description, and category 10's "Zoo &
		// Travel!" needs cleaning.
		Files.write(csv.toPath(), "_id;name;description;parent_id;forUploading\r\n9;Pets;;3;\r\n10;Zoo;Zoo & Travel!;3;\r\n".getBytes(StandardCharsets.UTF_8));
		String out = capture(() -> { createIndexBasedOnCategories.main(new String[] { "--index=indexTesting/",
				"--categoriesCSV=" + csv, "--trecfile=" + tmp.getRoot() + "/list.trec" }); return null; });
		// The empty description still runs as an empty query with no results, and processing goes
		// on to category 10.
		assertTrue(out, out.contains("-- Query: \n-- Results: 0 / 0"));
		// Lower-cased, "&" turned into a space and the trailing "!" dropped.
		assertTrue(out, out.contains("-- Query: zoo   travel\n"));
	}

	@Test
	public void createIndexBasedOnCategoriesByNameQueriesCleanedNames() throws Exception {
		createIndex();
		String out = capture(() -> { createIndexBasedOnCategories.main(new String[] { "--index=indexTesting/",
				"--categoriesCSV=files/KDD_Categories_v2.csv", "--field=name", "--trecfile=" + tmp.getRoot() + "/list.trec" }); return null; });
		// With --field=name the names are cleaned the same way, so "Travel & Vacation" becomes
		// "travel   vacation".
		assertTrue(out, out.contains("-- Query: travel   vacation\n-- Results: 4 / 4"));
		assertTrue(out, out.contains("-- Query: movies\n-- Results: 2 / 2"));
		ListOfDocumentsInIndex list = new ListOfDocumentsInIndex();
		list.loadSavedObject("ListOfDocumentsInIndex.data");
		// The printed total matches the saved list, whatever the name queries hit.
		assertTrue(out, out.contains("- Total Documets: " + list.docs.size() + "\n"));
	}

	@Test
	public void queryIndexTestingWeighsCategoriesAndParentsOfZooDisny() throws Exception {
		String out = capture(() -> { queryIndexTesting.main(new String[0]); return null; });
		// Child categories 7 and 10 with scores, a dashed line, then their parents 2 and 3; scores
		// may be in exponent form.
		assertTrue(out, out.matches("(?s)7 Movies -> [0-9.E-]+\n10 Travel & Vacation -> [0-9.E-]+\n-+\n"
				+ "2 Entertainment -> [0-9.E-]+\n3 Living -> [0-9.E-]+\n"));
	}

	@Test
	public void createIndexBasedOnCategoriesPrintsUsageAndRejectsUnknownArguments() throws Exception {
		assertTrue(runJava().startsWith("Usage: java [-Xmx1024m] [-Djava.library.path=.] -jar createIndexBasedOnCategories.jar"));
		assertEquals("Unrecognised parameter '--idx=x'!", runJava("--idx=x").trim());
	}

	/**
	 * Uses the same java binary and class path; stderr is merged and read fully before waitFor, so
	 * a full pipe cannot stall the child; the exit code must be 0 even for the unknown argument.
	 */
	private static String runJava(String... args) throws Exception {
		String[] cmd = new String[4 + args.length];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = createIndexBasedOnCategories.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test
	public void categoryLoadersKeepOrDropParents() {
		// The file holds 12 categories: the indexing loader keeps 8 and drops the parents, while
		// the query loader keeps all; a missing file gives an empty result.
		assertEquals(8, createIndexBasedOnCategories.loadCategoriesFromCSV("files/KDD_Categories_v2.csv").size());
		assertEquals(12, queryIndexTesting.loadCategoriesFromCSV("files/KDD_Categories_v2.csv").size());
		assertTrue(createIndexBasedOnCategories.loadCategoriesFromCSV("files/missing.csv").isEmpty());
	}
}
