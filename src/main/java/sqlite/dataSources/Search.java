/*
 * Holds one recorded search with its query, engine, long timestamp, browser and categorized flag,
 * filled from explicit values or from a result set.
 */
package sqlite.dataSources;

import java.sql.ResultSet;
import java.sql.SQLException;

public class Search {

    public Integer _id = null;
    public String query = null;
    public String engine = null;
    public Long date = null;
    public String browser = null;
    public Integer categorized = null;

    public Search(){

    }

    public Search(Integer id, String query, String engine, Long date, String browser, Integer categorized){
        this._id = id;
        this.query = query;
        this.engine = engine;
        this.date = date;
        this.browser = browser;
        this.categorized = categorized;
    }

    public Search(ResultSet rs) throws SQLException {
        // Six columns are read by position in this order; numeric SQL NULLs come back as 0 from
        // getInt and getLong.
        _id = rs.getInt(1);
        query = rs.getString(2);
        engine = rs.getString(3);
        date = rs.getLong(4);
        browser = rs.getString(5);
        categorized = rs.getInt(6);
    }
}
