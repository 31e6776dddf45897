/*
 * Pairs an index document (id, docno, text) with the list of CategoryScoreRank entries given to
 * it. The list is rendered as a JSON array string, which goes either into a TREC-style text block
 * or into a metadata map.
 */
package lemur.dataStructures;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DocumentOfIndex implements Serializable{
	private static final long serialVersionUID = -1115834518511397133L;
	public Integer indexID;
    public String docno;
    public String text;
    /**
     * Both constructors create an empty list, so this is never null. Entries keep the order in
     * which they were added, and the JSON array uses that order.
     */
    public ArrayList<CategoryScoreRank> Categs;
    
    public DocumentOfIndex(){
        this.indexID=null;
        this.docno=null;
        this.text=null;
        this.Categs=new  ArrayList<CategoryScoreRank>();
    }
    
    public DocumentOfIndex(Integer indexid, String docno, String text){
        this.indexID=indexid;
        this.docno=docno;
        this.text=text;
        this.Categs=new  ArrayList<CategoryScoreRank>();
    }
    
    public void addCategory(CategoryScoreRank csr){
        Categs.add(csr);
    }
    
    public JsonArray CategstoJSONArray(){
        JsonArray ob = new JsonArray();
        for(CategoryScoreRank csr: Categs){
        	ob.add( csr.toJSON() );
        }
        return ob;
    }
    
    public String CategstoJSONArrayString(){
        return CategstoJSONArray().toString();
    }
    
	/**
	 * docno and text are put in as they are, without escaping. A null value appears as the literal
	 * text "null".
	 */
	public String toTrecText(){
			String ret="<DOC>\n";
					ret+="<DOCNO>"+docno+"</DOCNO>\n";
					ret+="<DOCAT>"+CategstoJSONArrayString()+"</DOCAT>\n";
					ret+="<TEXT>"+text+"\n</TEXT>\n";
			ret+="</DOC>\n";
			return ret;
	}
    
	/**
	 * Returns a raw Map with exactly two keys. "docat" holds the same JSON array string as the
	 * DOCAT tag.
	 */
	public Map getMetaData(){
		Map<String, String> hm = new HashMap<String, String>();
				hm.put( "docno", docno );
				hm.put( "docat", CategstoJSONArrayString() );
		return hm;
	}
}
