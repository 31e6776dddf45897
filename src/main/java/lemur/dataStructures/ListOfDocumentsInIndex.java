package lemur.dataStructures;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The documents of an index, keyed by index document id, each with the categories that found it.
 */
public class ListOfDocumentsInIndex implements Serializable {
	private static final long serialVersionUID = -3335834518511397133L;
	public Hashtable<Integer, DocumentOfIndex> docs;

	public ListOfDocumentsInIndex() {
		this.docs = new Hashtable<Integer, DocumentOfIndex>();
	}

	/**
	 * Serializes this list to "ListOfDocumentsInIndex.data" in the working directory.
	 */
	public void saveObject() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ListOfDocumentsInIndex.class.getSimpleName() + ".data"))) {
			out.writeObject(this);
		} catch (IOException ex) {
			Logger.getLogger(ListOfDocumentsInIndex.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Writes every document's toTrecText() in ascending document id order (UTF-8).
	 */
	public void saveToTrecFormat(String file) {
		List<Integer> ids = new ArrayList<Integer>(docs.keySet());
		Collections.sort(ids);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			for (Integer id : ids)
				out.write(docs.get(id).toTrecText());
		} catch (IOException ex) {
			Logger.getLogger(ListOfDocumentsInIndex.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Reads a list written by saveObject into docs. On failure docs is left as it was.
	 */
	public void loadSavedObject(String file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			this.docs = ((ListOfDocumentsInIndex) in.readObject()).docs;
		} catch (IOException | ClassNotFoundException ex) {
			Logger.getLogger(ListOfDocumentsInIndex.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
