/*
 * Stand-in for Indri's lemurproject.indri.IndexEnvironment (the Indri search engine's Java API, a
 * JNI library no registry serves). An index is a folder of trectext files (see TrecIndex):
 * create() makes it empty, addFile() appends a trectext file's documents to it. Tokenising is
 * fixed (lowercase, Krovetz stems), so the settings are accepted and not needed.
 */
package lemurproject.indri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class IndexEnvironment {
	private File folder;
	private int indexed = 0;

	public void setMemory(long m) throws Exception { }
	public void setIndexedFields(String[] f) throws Exception { }
	public void setNormalization(boolean b) throws Exception { }
	public void setStemmer(String s) throws Exception { }
	public void setMetadataIndexedFields(String[] forward, String[] backward) throws Exception { }

	/** Makes an empty index at path, dropping the documents of an index already there. */
	public void create(String path) throws Exception {
		folder = new File(path);
		if (!folder.isDirectory() && !folder.mkdirs()) throw new Exception("Couldn't create index: " + path);
		for (File f : TrecIndex.trecFiles(folder)) Files.delete(f.toPath());
		indexed = 0;
	}

	public void open(String path) throws Exception {
		TrecIndex.trecFiles(new File(path));
		folder = new File(path);
		indexed = 0;
	}

	/** Appends the file's documents after the index's last ones (to its last file, in name order). */
	public void addFile(String file, String format) throws Exception {
		if (folder == null) throw new Exception("No index open");
		if (!format.equals("trectext")) throw new Exception("Unsupported format: " + format);
		String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
		File[] files = TrecIndex.trecFiles(folder);
		File last = files.length > 0 ? files[files.length - 1] : new File(folder, "docs.trec");
		Files.write(last.toPath(), ("\n" + text).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		indexed += TrecIndex.parse(text).size();
	}

	/** Documents added since the index was created or opened. */
	public int documentsIndexed() throws Exception {
		return indexed;
	}

	public void close() throws Exception {
		folder = null;
	}
}
