/*
 * Creates an empty Indri index in "indexTesting", then reopens it, adds "load.trec" as trectext,
 * and prints how many documents were indexed. The "text" field is indexed with Krovetz stemming
 * and normalization, and docno is stored as metadata.
 */
package lemur;

import java.io.File;

import lemurproject.indri.IndexEnvironment;

public class createIndexTesting {
    public static void main(String[] args){

    	String testindex = "indexTesting";
    	String fileTrecFormat = "load.trec";
    	    	
    	try
        {        	

            // create an index
            IndexEnvironment ie = new IndexEnvironment(); 
            ie.setMemory(256L);
            ie.setIndexedFields(new String[] { "text" });
            ie.setNormalization(true);
            ie.setStemmer("krovetz");
            // docno is indexed both forward and backward, so it can be looked up by document and
            // documents found by it.
            ie.setMetadataIndexedFields(new String[]{"docno"}, new String[]{"docno"});

            // Settings must be in place before create; the index is closed and reopened before
            // files are added.
            ie.create(testindex);
            ie.close();

            //Open the index you created, add the specified trectext format file, and then close the index. 
            ie.open(testindex);
            File fi = new File(fileTrecFormat);
            // The relative file name resolves against the working directory.
            ie.addFile(fi.getCanonicalPath(), "trectext");
            System.out.println("documents indexed = " + ie.documentsIndexed());
            ie.close();
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
    }
}
