package talrolix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

import sqlite.CategoryDataSource;
import sqlite.dataSources.Category;

import weka.classifiers.meta.FilteredClassifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class MyFilteredClassifier {
	public Instances instances;
	public FilteredClassifier classifier;

	/**
	 * If reading fails, only a message is printed and classifier keeps its previous value (null on
	 * a new object).
	 */
	public void loadModel(String fileName) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				fileName))) {

			classifier = (FilteredClassifier) in.readObject();

			System.out.println("===== Loaded model: " + fileName + " =====");

		} catch (Exception e) {
			// Given the cast, a ClassNotFoundException must be caught along
			// with the IOException
			System.out.println("Problem found when reading: " + fileName);
			Logger.getLogger(MyFilteredClassifier.class.getName()).log(Level.SEVERE, null, e);
		}

	}

	/**
	 * Builds an unlabeled dataset with the training layout: class at index 0, text at index 1.
	 * Class values are "parent\child" names, e.g. child "B" under "A" gives "A\B". Categories
	 * without a parent are not classes. Every parent_id must be an _id in the CSV, or get returns
	 * null and .name throws.
	 */
	public void makeInstance(String csv, String[] data) {

		// Create the attributes, class and text
		Attribute attText = new Attribute("text", (FastVector) null);

		// Create reference datasets
		Hashtable<Integer, Category> categ = loadCategoriesFromCSV(csv);
		// The null list makes this a string attribute; the cast picks that constructor.
		ArrayList<Category> cat = new ArrayList<Category>(categ.values());
		int count = 0;
		for (Category c : cat) {
			if (c.parent_id != null) {
				count++;
			}
		}
		// classify maps the predicted index back through this list, so it must come out in the
		// same order as when the model was trained. MyFilteredLearner builds it from the same CSV
		// in the same way.
		FastVector fvClassVal = new FastVector(count);
		for (Category c : cat) {
			if (c.parent_id != null) {
				fvClassVal.addElement(categ.get(c.parent_id).name + "\\"
						+ c.name);
			}
		}
		Attribute attCategory = new Attribute("Category", fvClassVal);

		// Create list of instances, one per text
		FastVector fvWekaAttributes = new FastVector(2);
		fvWekaAttributes.addElement(attCategory);
		fvWekaAttributes.addElement(attText);
		instances = new Instances("Test", fvWekaAttributes, data.length);

		// Set class index
		instances.setClassIndex(0);

		// Create and add the instance
		for (String text : data) {
			// Create instance of length two (one for class, other for text)
			Instance instance = new DenseInstance(2);
			// Set attribute text
			instance.setValue(attText, text);

			// Add instance to dataset
			instances.add(instance);
		}

		System.out.println("===== Instance created with reference dataset =====");
		System.out.println(instances);

	}

	/*
	 * Method to load categories from a CSV file and create a Searchable List
	 */
	public Hashtable<Integer, Category> loadCategoriesFromCSV(String file) {
		// Expects ';'-separated rows with '"' quotes, CRLF line ends, a header line and five
		// columns, where _id and name must be present. A repeated _id replaces the earlier row. If
		// reading fails, an empty or partial table is returned.
		Hashtable<Integer, Category> categ = new Hashtable<Integer, Category>();
		final CsvPreference STANDARD_PREFERENCE = new CsvPreference.Builder(
				'"', ';', "\r\n").build();
		try (ICsvListReader inFile = new CsvListReader(new FileReader(file),
				STANDARD_PREFERENCE)) {
			final CellProcessor[] processors = new CellProcessor[] {
					new NotNull(new ParseInt()), // _id
					new NotNull(), // name
					new Optional(), // description
					new Optional(new ParseInt()), // parent_id
					new Optional(new ParseInt()) }; // forUploading
			inFile.getHeader(true);
			// Read until no more categories are found
			List<Object> row;
			while ((row = inFile.read(processors)) != null) {
				Integer _id = (Integer) row.get(0);
				String name = (String) row.get(1);
				String desc = (String) row.get(2);
				Integer parent_id = (Integer) row.get(3);
				Integer forUploading = (Integer) row.get(4);
				categ.put(_id, new Category(_id, name, desc, parent_id,
						forUploading));
			}
			return categ;
		} catch (FileNotFoundException ex) {
			Logger.getLogger(CategoryDataSource.class.getName()).log(
					Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(CategoryDataSource.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		return categ;
	}

	// Method to classify an instance of the dataset file
	public void classify(int position) {

		try {
			// Classify instance
			double pred;
			// position indexes the texts passed to makeInstance, which must have run first.
			pred = classifier.classifyInstance(instances.instance(position));
			System.out.println("===== Classified instance =====");
			System.out.println("- '"
					+ instances.instance(position).stringValue(1)
					+ "' Class predicted: "
					+ instances.classAttribute().value((int) pred));
		} catch (Exception e) {
			System.out.println("Problem found when classifying the text");
		}

	}

	/**
	 * Method that loads the model and classifies some example texts
	 * 
	 */
	public static void main(String[] args) {

		final String csv = "files/KDD_Categories_v2.csv"; // categories
		final String fileModel = "Classifier_SMO_new_NGRAM.dat";

		MyFilteredClassifier classifier = new MyFilteredClassifier();

		// Load model
		classifier.loadModel(fileModel);

		// Make the instances to classify
		classifier.makeInstance(csv, new String[] { "hello world",
				"how to make a bomb", "acute hepatitis" });

		// Classify an example
		classifier.classify(0);
		classifier.classify(2);
		classifier.classify(1);

	}

}
