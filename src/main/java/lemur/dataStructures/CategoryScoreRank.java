/*
 * Holds one category's identity, either copied from a Category or passed in directly, together
 * with that category's score, rank and cutoff. It turns into a Gson JsonObject through toJSON and
 * can be rebuilt from one by the JsonObject constructor, with both sides using the same key names.
 * Any field may be null. It is Serializable, so instances can also be stored as Java objects.
 */
package lemur.dataStructures;

import com.google.gson.JsonObject;

import java.io.Serializable;

import sqlite.dataSources.Category;

public class CategoryScoreRank implements Serializable{
	/**
	 * Changing this value stops older serialized instances from being read back, because the
	 * stored UID would no longer match.
	 */
	private static final long serialVersionUID = -2225834518511397133L;
	public Integer _id;
    public String name;
    public String description;
    public Integer parent_id;
    public Integer rank;
    public Integer cutoff;
    public Double score;
    /**
     * Only the five-argument Category constructor and the JSON constructor set this. Every other
     * constructor leaves it null.
     */
    public Double scoreOfFirstInRank;
    
    public CategoryScoreRank(){
    	this._id=null;
        this.name=null;
        this.description=null;
        this.parent_id=null;
        this.rank=null;
        this.cutoff=null;
        this.score=null;
        this.scoreOfFirstInRank=null;
    }
    
    /**
     * The arguments go in the order score, rank, cutoff, which is not the order the fields are
     * declared in, so callers must pass them in this order.
     */
    public CategoryScoreRank(Integer _id, String name, String description, Integer parent_id, Double score, Integer rank, Integer cutoff){
                this._id=_id;
                this.name=name;
                this.description=description;
                this.parent_id=parent_id;
                this.rank=rank;
                this.cutoff=cutoff;
                this.score=score;
                this.scoreOfFirstInRank=null;
    }
    
    public CategoryScoreRank(Category cat, Double score, Integer rank, Integer cutoff){
                this._id=cat._id;
                this.name=cat.name;
                this.description=cat.description;
                this.parent_id=cat.parent_id;
                this.rank=rank;
                this.cutoff=cutoff;
                this.score=score;
                this.scoreOfFirstInRank=null;
    }
    
    public CategoryScoreRank(Category cat, Double score, Double scoreOfFirstInRank, Integer rank, Integer cutoff){
                this._id=cat._id;
                this.name=cat.name;
                this.description=cat.description;
                this.parent_id=cat.parent_id;
                this.rank=rank;
                this.cutoff=cutoff;
                this.score=score;
                this.scoreOfFirstInRank=scoreOfFirstInRank;
    }
    
    /**
     * A key that is missing or holds JSON null leaves its field null. A present value that isn't
     * numeric makes getAsInt or getAsDouble throw.
     */
    public CategoryScoreRank(JsonObject ob){
        if( (ob.get("_id")!=null) && !ob.get("_id").isJsonNull() ){ this._id = ob.get("_id").getAsInt(); }
        if( (ob.get("name")!=null) && !ob.get("name").isJsonNull() ){ this.name = ob.get("name").getAsString(); }
        if( (ob.get("description")!=null) && !ob.get("description").isJsonNull() ){ this.description = ob.get("description").getAsString(); }
        if( (ob.get("parent_id")!=null) && !ob.get("parent_id").isJsonNull() ){ this.parent_id = ob.get("parent_id").getAsInt(); }
        if( (ob.get("rank")!=null) && !ob.get("rank").isJsonNull() ){ this.rank = ob.get("rank").getAsInt(); }
        if( (ob.get("cutoff")!=null) && !ob.get("cutoff").isJsonNull() ){ this.cutoff = ob.get("cutoff").getAsInt(); }
        if( (ob.get("score")!=null) && !ob.get("score").isJsonNull() ){ this.score = ob.get("score").getAsDouble(); }
        if( (ob.get("scoreOfFirstInRank")!=null) && !ob.get("scoreOfFirstInRank").isJsonNull() ){ this.scoreOfFirstInRank = ob.get("scoreOfFirstInRank").getAsDouble(); }
    }
    
    /**
     * Gson's addProperty stores a null field as JSON null. The JsonObject constructor reads that
     * back as null, so a round trip keeps null fields null.
     */
    public JsonObject toJSON(){
        JsonObject ob = new JsonObject();
        ob.addProperty("_id", this._id);
        ob.addProperty("name", this.name);
        ob.addProperty("description", this.description);
        ob.addProperty("parent_id", this.parent_id);
        ob.addProperty("score", this.score);
        ob.addProperty("scoreOfFirstInRank", this.scoreOfFirstInRank);
        ob.addProperty("rank", this.rank);
        ob.addProperty("cutoff", this.cutoff);
        return ob;
    }
    
    public String toJSONString(){
        return toJSON().toString();
    }
}
