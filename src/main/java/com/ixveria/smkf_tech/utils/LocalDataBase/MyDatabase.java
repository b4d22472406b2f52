/*
 * Reads a region hierarchy from the AREA_CODE_ALL table of the "areas" database that
 * SQLiteAssetHelper opens. Rows are linked by pid: rows with pid 0 form the top level, and a row's
 * id passed back in as pid returns its children. The Cursor methods each open a readable database,
 * run one query, move to the first row, close the database and hand the cursor to the caller. The
 * two lookup methods instead read a single column from the first match as a string, or return "0".
 */
package com.ixveria.smkf_tech.utils.LocalDataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

public class MyDatabase extends SQLiteAssetHelper {  

    /**
     * Database name handed to SQLiteAssetHelper.
     */
    private static final String DATABASE_NAME = "areas"; 
    
    private static final int DATABASE_VERSION = 1;  
	
    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    
    public Cursor getProvinces(){
    	SQLiteDatabase db = getReadableDatabase();  
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();     
		String sqlTables = "AREA_CODE_ALL";
		
		// Top-level rows are the ones whose pid is 0.
		String sqlSelection = " pid=0 ";
        String[] sArgs = new String[]{};  
		qb.setTables(sqlTables);     
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
    }
    
    
    public Cursor getCities(int provinceId){
    	SQLiteDatabase db = getReadableDatabase();  
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();     
		String sqlTables = "AREA_CODE_ALL";
		// The id is joined straight into the selection, so sArgs stays empty; a city is any row
		// whose pid equals the given province id.
		String sqlSelection = " pid =" + provinceId;
        String[] sArgs = new String[]{};  
		qb.setTables(sqlTables);
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
    }
    
    public Cursor getCounties(int cityId){
    	SQLiteDatabase db = getReadableDatabase();  
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();     
		String sqlTables = "AREA_CODE_ALL";
		
		// Same pid lookup as getCities, one level further down.
		String sqlSelection = " pid=" + cityId;
        String[] sArgs = new String[]{};  
		qb.setTables(sqlTables);     
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
    }
    
    /**
     * No selection, so every row of the table comes back at every level, not just cities.
     */
    public Cursor getAllCity(){
    	SQLiteDatabase db = getReadableDatabase();  
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();     
		String sqlTables = "AREA_CODE_ALL";
		
        qb.setTables(sqlTables);     
		Cursor c = qb.query(db, null, null, null, null, null, null);
		c.moveToFirst();
		db.close();
		return c;
    }
    
    /**
     * 根据城市名称获取城市ID
     * @param city
     * @return
     */
    public String getCityIdByName(String city){
    	// Returned unchanged when no row matches.
    	String city_id = "0";
    	SQLiteDatabase db = getReadableDatabase();
    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();     
		String sqlTables = "AREA_CODE_ALL";
		String sqlSelection = " name like ?";
        // The % on both sides makes this a substring match, so a partial name matches too, and
        // only the first matching row is used.
        String[] sArgs = new String[]{"%" + city + "%"};
        qb.setTables(sqlTables);     
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		if(c.moveToFirst()){
			// Reads column 0 of that first row as text.
			city_id = c.getString(0);
		}
		db.close();
		c.close();
		return city_id;
    }
    
    /**
     * 根据城市id获取省份id
     * @param city_id
     * @return
     */
    public String getProvinceIdByCityId(String city_id){
    	String provinceId = "0";
    	SQLiteDatabase db = getReadableDatabase();
    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();     
		String sqlTables = "AREA_CODE_ALL";
		String sqlSelection = " id = ?";
        String[] sArgs = new String[]{city_id};
        qb.setTables(sqlTables);     
		Cursor c = qb.query(db, null, sqlSelection, sArgs, null, null, null);
		if(c.moveToFirst()){
			// Reads column 1 of the row whose id equals city_id; "0" stays when the id is not
			// found.
			provinceId = c.getString(1);
		}
		db.close();
		c.close();
		return provinceId;
    }
}
