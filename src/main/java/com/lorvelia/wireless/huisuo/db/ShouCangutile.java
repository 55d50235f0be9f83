/*
 * Keeps a saved-image list in the DatabaseOpenHelper table, keyed by filename. Every method opens
 * the Database, does its work and closes it again, so no connection stays open between calls. add
 * refuses duplicates, and get rebuilds Xiaoguotu objects from the stored rows.
 */
package com.lorvelia.wireless.huisuo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lorvelia.wireless.huisuo.entity.Xiaoguotu;

import java.util.ArrayList;
import java.util.List;

public class ShouCangutile {
	
	private Database database =null;
    public ShouCangutile(Context context){
        database = new Database(context);
    }
    
    public List<Xiaoguotu> gettukus(){
    	// Always returns null; get is the method that reads the rows.
    	return null;
    	
    }
    
    
    public long add(Xiaoguotu xiaoguotu){
    	
    	database.open();
    	Cursor cursors = database.query(DatabaseOpenHelper.TableName, null ," filename=? ",new String[]{xiaoguotu.getFilename()}, null);
    	long lo;
    	// An existing filename makes add return -1 without inserting, and a failed insert also
    	// returns -1.
    	if(cursors.moveToNext()){//已存在
    		lo=-1;
    		cursors.close();
    		database.close();
    	}else{//不存在 加入
    		cursors.close();
	    	ContentValues values = new ContentValues();
	    	values.put("width", xiaoguotu.getWidth());
	    	values.put("height", xiaoguotu.getHeight());
	    	values.put("filename", xiaoguotu.getFilename());
	    	
	    	lo= database.insert(DatabaseOpenHelper.TableName, values);
	    	
			database.close();
    	}
    	
    	return lo;
    }
    
    public void delete(String filename,String uid,String type ){
		
		database.open();
		// A null filename deletes nothing, but the database is still opened and closed.
		if(filename!=null){
			database.delete(DatabaseOpenHelper.TableName, "filename=?", new String[]{filename});
		}
		database.close();
	}
    
    public List<Xiaoguotu> get(){
    	database.open();
    	Cursor cursors = database.query(DatabaseOpenHelper.TableName, null, null, null, null);
    	List<Xiaoguotu> xiaotuotus = new ArrayList<Xiaoguotu>();
    	if(cursors!=null&&cursors.getCount()>0){
    		while(cursors.moveToNext()){
    			Xiaoguotu xgt = new Xiaoguotu() ;
    			// Column indexes follow the CREATE TABLE order of filename, width and height, with
    			// the stored text parsed back into ints.
    			xgt.setFilename(cursors.getString(0));
    			xgt.setWidth(Integer.parseInt(cursors.getString(1)));
    			xgt.setHeight(Integer.parseInt(cursors.getString(2)));
    			xiaotuotus.add(xgt);
    		}
    	}
    	cursors.close();
    	database.close();
    	return xiaotuotus;
    }
    
	public void delete(Xiaoguotu url) {
		database.open();
		database.delete(DatabaseOpenHelper.TableName, "filename=?", new String[]{url.getFilename()});
		database.close();
	}
	
	public void updatepic(Xiaoguotu xiaoguotu){
		ContentValues contentValues = new ContentValues();
		database.open();
		// The filename is escaped and written into the clause because Database.update passes no
		// where arguments.
		database.update(DatabaseOpenHelper.TableName, contentValues, "filename="+DatabaseUtils.sqlEscapeString(String.valueOf(xiaoguotu.getFilename())));
		database.close();
	}
	
	 
}
