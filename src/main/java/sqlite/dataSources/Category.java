/*
 * Holds one category row with its name, description, parent and upload flag, filled from explicit
 * values or a result set, and prints itself as one comma-separated line.
 */
package sqlite.dataSources;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Category {

    public Integer _id = null;
    public String name = null;
    public String description = null;
    public Integer parent_id = null;
    public Integer forUploading =  null;

    public Category(){

    }

    public Category(Integer ID, String name, String desc, Integer parentID, Integer forUploading){
        this._id = ID;
        this.name = name;
        this.description = desc;
        this.parent_id = parentID;
        this.forUploading = forUploading;
    }

    public Category(ResultSet rs) throws SQLException {
        // Columns one to five are read by position; a NULL parent_id becomes 0 through getInt.
        _id = rs.getInt(1);
        name = rs.getString(2);
        description = rs.getString(3);
        parent_id = rs.getInt(4);
        forUploading = rs.getInt(5);
    }

    public String toString()
    {
        // Unset fields print as null, so a default-constructed instance gives null , null , null ,
        // null , null.
        return _id + " , " + name + " , " + description + " , " + parent_id + " , " + forUploading;
    }
}
