package talrolix;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import lemur.dataStructures.DocumentOfIndex;
import lemur.dataStructures.ListOfDocumentsInIndex;

import org.supercsv.cellprocessor.Optional;
import org.supercsv.cellprocessor.ParseInt;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

import sqlite.CategoryDataSource;
import sqlite.dataSources.Category;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.SMO;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.converters.ArffLoader;
import weka.core.tokenizers.NGramTokenizer;
import weka.filters.unsupervised.attribute.StringToWordVector;

public class MyFilteredLearner {
	public Instances trainData;
	public StringToWordVector filter;
	public FilteredClassifier classifier;

	/**
	 * On failure only a message is printed and trainData keeps its previous value.
	 */
	public void loadDataset(String fileName) {
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			ArffLoader.ArffReader arff = new ArffLoader.ArffReader(reader);
			trainData = arff.getData();
			System.out.println("===== Loaded dataset: " + fileName + " =====");
		} catch (IOException e) {
			System.out.println("Problem found when reading: " + fileName);
		}
	}

	/**
	 * Attribute layout (class at 0, text at 1) and class value order must match
	 * MyFilteredClassifier.makeInstance, since a saved model's predictions are read through that
	 * list by index.
	 */
	public void loadDataset(String csv, String data) {

		// Create the attributes, class and text
		Attribute attText = new Attribute("text", (FastVector) null);

		// Create reference datasets
		Hashtable<Integer, Category> categ = loadCategoriesFromCSV(csv);
		ArrayList<Category> cat = new ArrayList<Category>(categ.values());
		int count = 0;
		for (Category c : cat) {
			if (c.parent_id != null) {
				count++;
			}
		}
		FastVector fvClassVal = new FastVector(count);
		for (Category c : cat) {
			if (c.parent_id != null) {
				fvClassVal.addElement(categ.get(c.parent_id).name + "\\"
						+ c.name);
			}
		}
		Attribute attCategory = new Attribute("Category", fvClassVal);

		// Create list of attributes
		FastVector fvWekaAttributes = new FastVector(2);
		fvWekaAttributes.addElement(attCategory);
		fvWekaAttributes.addElement(attText);

		// One training instance per document and category
		ListOfDocumentsInIndex lod = new ListOfDocumentsInIndex();
		lod.loadSavedObject(data);
		// lod.docs.size() is only the initial capacity; the real count is total.
		trainData = new Instances("Rel", fvWekaAttributes, lod.docs.size());
		Enumeration<Integer> en = lod.docs.keys();
		int total = 0;
		while (en.hasMoreElements()) {
			int docid = en.nextElement();
			DocumentOfIndex doi = lod.docs.get(docid);
			// One instance per document and category pair. A document with 3 categories adds 3
			// instances with the same text, and one with none adds nothing, so total counts pairs,
			// not documents.
			for (int r = 0; r < doi.Categs.size(); r++) {
				// Create instance of length two (one for category, other for
				// text)
				Instance i = new DenseInstance(2);
				// Set attribute category and text
				i.setValue(
						(Attribute) fvWekaAttributes.elementAt(0),
						categ.get(doi.Categs.get(r).parent_id).name + "\\"
								+ doi.Categs.get(r).name);
				i.setValue((Attribute) fvWekaAttributes.elementAt(1), doi.text);
				// Add instance to dataset
				trainData.add(i);
				total++;
			}
		}
		System.out.println("--- Total Documents for training: " + total);

	}

	/*
	 * Method to load categories from a CSV file and create a Searchable List
	 */
	public Hashtable<Integer, Category> loadCategoriesFromCSV(String file) {
		// Same parsing as MyFilteredClassifier.loadCategoriesFromCSV; keep the two in step so both
		// sides build identical class lists.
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

	// Method to evaluate a Filtered Classifier
	public void evaluate(Classifier cl) {
		// The filter's "last" range is the text attribute, so the class must stay at index 0 and
		// the text last. Keep these settings identical to learn so the cross-validated figures
		// describe the model that learn builds.
		try {

			// Set the attribute to learn
			trainData.setClassIndex(0);

			// Create StringToWordVector Filter with options
			filter = new StringToWordVector();
			// Set range: last
			filter.setAttributeIndices("last"); // range field
			// Set range: only top X words in each class
			filter.setWordsToKeep(5000);
			// Set words weights counts
			filter.setOutputWordCounts(true);
			// Set true to TFIDF transform
			filter.setTFTransform(true);
			// The TF and IDF transforms scale the word counts enabled above rather than 0/1
			// presence.
			filter.setIDFTransform(true);
			// Set weight per words
			filter.setNormalizeDocLength(new SelectedTag(
					StringToWordVector.FILTER_NORMALIZE_ALL,
					StringToWordVector.TAGS_FILTER));

			// Set words all lowercase
			filter.setLowerCaseTokens(true);
			// Set the minimum number of times a word needs to be seen for it to
			// be kept
			filter.setMinTermFreq(2);
			// Create n-gram tokenizer
			final NGramTokenizer tokenizer = new NGramTokenizer();
			// Set which candidates are used a tokenizer
			filter.setTokenizer(tokenizer);

			// FilteredClassifier (base classifier plus the filter)
			classifier = new FilteredClassifier();
			classifier.setFilter(filter);
			// Set the base classifier
			classifier.setClassifier(cl);

			// 4-fold CrossValidation To Evaluate
			Evaluation eval = new Evaluation(trainData);
			// 4 folds with the fixed seed 1 give the same splits on every run, so figures are
			// repeatable for the same data.
			eval.crossValidateModel(classifier, trainData, 4, new Random(1));
			System.out.println(eval.toSummaryString());
			System.out.println(eval.toClassDetailsString());
			System.out
					.println("===== Evaluating on filtered (training) dataset done =====");

		} catch (Exception e) {
			System.out.println("Problem found when evaluating");
			Logger.getLogger(MyFilteredLearner.class.getName()).log(Level.SEVERE, null, e);
		}
	}

	// Method to learn a Filtered Classifier
	public void learn(Classifier cl) {
		// Trains on all of trainData and replaces the classifier field, so saveModel writes this
		// model, not the one set up in evaluate. loadDataset must have run first. A failure is
		// thrown, so no untrained model goes on to be saved.
		try {

			// Set the attribute to learn
			trainData.setClassIndex(0);

			// Create StringToWordVector Filter with options
			filter = new StringToWordVector();
			// Set range: last
			filter.setAttributeIndices("last"); // range field
			// Set range: only top X words in each class
			filter.setWordsToKeep(5000);
			// Set words weights counts
			filter.setOutputWordCounts(true);
			// Set true to TFIDF transform
			filter.setTFTransform(true);
			// Same settings as evaluate; changing one without the other makes the reported figures
			// stale.
			filter.setIDFTransform(true);
			// Set weight per words
			filter.setNormalizeDocLength(new SelectedTag(
					StringToWordVector.FILTER_NORMALIZE_ALL,
					StringToWordVector.TAGS_FILTER));

			// Set words all lowercase
			filter.setLowerCaseTokens(true);
			// Set the minimum number of times a word needs to be seen for it to
			// be kept
			filter.setMinTermFreq(2);
			// Create n-gram tokenizer
			final NGramTokenizer tokenizer = new NGramTokenizer();
			// Set which candidates are used a tokenizer
			filter.setTokenizer(tokenizer);

			// FilteredClassifier (base classifier plus the filter)
			classifier = new FilteredClassifier();
			classifier.setFilter(filter);
			// Set the base classifier
			classifier.setClassifier(cl);

			// Train on the whole dataset
			classifier.buildClassifier(trainData);
			System.out.println("===== Training on filtered (training) dataset done =====");

		} catch (Exception e) {
			throw new IllegalStateException("Problem found when training", e);
		}
	}

	// Method to save a model
	public void saveModel(String fileName) {

		// Writes the classifier field with Java serialization; MyFilteredClassifier.loadModel
		// reads it back as a FilteredClassifier.
		try (ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(fileName))) {

			out.writeObject(classifier);
			out.close();

			System.out.println("===== Saved model: " + fileName + " =====");

		} catch (IOException e) {
			System.out.println("Problem found when writing: " + fileName);
		}

	}

	/**
	 * Method that creates the model and saves it to a file
	 * 
	 */
	public static void main(String[] args) {

		// Dataset (training data)
		final String csv = "files/KDD_Categories_v2.csv"; // categories
		final String data = "files/ListOfDocumentsInIndex_bridedex_v2.data";
		final String fileModel = "Classifier_SMO_new_NGRAM.dat";

		// Order matters: evaluate only reports cross-validation, then learn builds the model that
		// saveModel writes.
		MyFilteredLearner learner = new MyFilteredLearner();

		// Make the instance with dataset for training
		learner.loadDataset(csv, data);

		// Evaluate the classifier
		learner.evaluate(new SMO());

		// Learn model
		// using SMO:
		learner.learn(new SMO());

		// Save model
		// using SMO:
		learner.saveModel(fileModel);

	}

}
