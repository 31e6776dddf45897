/*
 * Holds one row linking a search to a category with a percentage and an upload flag, filled from
 * explicit values or from the current row of a JDBC result set.
 */
package sqlite.dataSources;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Categorization
{
    public Integer _id = null;
    public Integer search_id = null;
    public Integer category_id = null;
    public Double percentage = null;
    public Integer uploaded = null;

    public Categorization()
    {

    }

    public Categorization(Integer id, Integer searchID, Integer categoryID, Double percentage, Integer Uploaded)
    {
        this._id = id;
        this.search_id = searchID;
        this.category_id = categoryID;
        this.percentage = percentage;
        this.uploaded = Uploaded;
    }

    public Categorization(ResultSet rs) throws SQLException
    {
        // Columns are read by position, so the query must select id, search, category, percentage
        // and upload flag in this order; SQL NULL arrives as 0 rather than null.
        _id = rs.getInt(1);
        search_id = rs.getInt(2);
        category_id = rs.getInt(3);
        percentage = rs.getDouble(4);
        uploaded = rs.getInt(5);
    }
}
