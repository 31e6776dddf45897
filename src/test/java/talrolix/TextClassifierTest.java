/*
 * MyFilteredLearner builds its training set from a serialized ListOfDocumentsInIndex and the
 * categories CSV, trains a Weka classifier and saves the model; MyFilteredClassifier loads that
 * model and builds instances for new texts over a class attribute taken from the same CSV. The
 * tests check that both derive identical parent\child class lists, that training with no instances
 * throws, and that a small handmade corpus yields the expected predictions.
 */
package talrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import lemur.dataStructures.CategoryScoreRank;
import lemur.dataStructures.DocumentOfIndex;
import lemur.dataStructures.ListOfDocumentsInIndex;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlite.dataSources.Category;

import weka.classifiers.functions.SMO;
import weka.core.Attribute;

/**
 * The learner trains on a document list saved like createIndexBasedOnCategories saves it; the
 * classifier loads the saved model and classifies with the same classes.
 */
public class TextClassifierTest {
	private static final String CSV = "files/KDD_Categories_v2.csv";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Nominal values in attribute order.
	 */
	private static List<String> values(Attribute a) {
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < a.numValues(); i++) res.add(a.value(i));
		return res;
	}

	@Test
	public void bothProgramsMapChildCategoriesToParentBackslashChildClasses() {
		MyFilteredLearner learner = new MyFilteredLearner();
		// The document list file is absent, so only the class attribute comes from the CSV and no
		// instances are loaded.
		learner.loadDataset(CSV, tmp.getRoot() + "/missing.data");
		MyFilteredClassifier classifier = new MyFilteredClassifier();
		classifier.makeInstance(CSV, new String[] { "text" });
		List<String> classes = values(learner.trainData.attribute(0));
		// Same values in the same order, so class indexes learned by one map to the same classes
		// in the other.
		assertEquals(classes, values(classifier.instances.classAttribute()));
		List<String> sorted = new ArrayList<String>(classes);
		// Sorted only to compare against a readable expected list; the order check is the
		// assertion above.
		Collections.sort(sorted);
		assertEquals(Arrays.asList("Computers\\Hardware", "Computers\\Software", "Entertainment\\Movies",
				"Entertainment\\Music", "Living\\Health & Fitness", "Living\\Travel & Vacation", "Sports\\Basketball",
				"Sports\\Soccer"), sorted);
	}

	@Test
	public void failedTrainingIsThrownNotDropped() {
		MyFilteredLearner learner = new MyFilteredLearner();
		learner.loadDataset(CSV, tmp.getRoot() + "/missing.data");
		try {
			learner.learn(new SMO());
			fail("no instances to train on");
		} catch (IllegalStateException e) {
			assertEquals("Problem found when training", e.getMessage());
		}
	}

	@Test
	public void learnedModelClassifiesAnObviousText() throws Exception {
		// Pairs of category id and text: three documents each of basketball and disease words, and
		// two of hardware words.
		String[][] docs = { { "12", "nba basketball dunk on the court" }, { "12", "basketball court and nba finals" },
				{ "12", "nba basketball players dunk" }, { "9", "doctor treats hepatitis disease" },
				{ "9", "hepatitis disease and your doctor" }, { "9", "health doctor for liver disease" },
				{ "5", "laptop processor and memory hardware" }, { "5", "memory and processor for a laptop" } };
		Hashtable<Integer, Category> categs = new MyFilteredClassifier().loadCategoriesFromCSV(CSV);
		ListOfDocumentsInIndex list = new ListOfDocumentsInIndex();
		for (int i = 0; i < docs.length; i++) {
			// Documents are keyed from 1 in the list, matching the id given to each
			// DocumentOfIndex.
			DocumentOfIndex doc = new DocumentOfIndex(i + 1, "d" + i, docs[i][1]);
			doc.addCategory(new CategoryScoreRank(categs.get(Integer.valueOf(docs[i][0])), -3.0, 1, 3));
			list.docs.put(i + 1, doc);
		}
		String data = tmp.getRoot() + "/list.data", model = tmp.getRoot() + "/model.dat";
		// Written with plain Java serialization, the form that loadDataset reads.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(data))) {
			out.writeObject(list);
		}

		MyFilteredLearner learner = new MyFilteredLearner();
		learner.loadDataset(CSV, data);
		assertEquals(8, learner.trainData.numInstances());
		learner.learn(new SMO());
		learner.saveModel(model);

		MyFilteredClassifier classifier = new MyFilteredClassifier();
		classifier.loadModel(model);
		// Each text becomes one instance, classified by its index; predictions go to stdout, which
		// is captured here.
		classifier.makeInstance(CSV, new String[] { "hepatitis and liver disease", "nba basketball dunk" });
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			classifier.classify(0);
			classifier.classify(1);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		assertTrue(out, out.contains("- 'hepatitis and liver disease' Class predicted: Living\\Health & Fitness"));
		assertTrue(out, out.contains("- 'nba basketball dunk' Class predicted: Sports\\Basketball"));
	}
}
