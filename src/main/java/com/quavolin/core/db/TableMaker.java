package com.quavolin.core.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TableMaker {
	
		private final String mTableName;
		private List<String> list = new ArrayList<String>();
		
		public TableMaker(String tableName){
			mTableName = tableName;
			if(TextUtils.isEmpty(mTableName)){
				throw new NullPointerException("table name is null!");
			}
		}
		
		public void addColumn(String field, String type){
			String str = field+" "+type;
			list.add(str);
		}
		
		public String getSql(){
			String sql = "create table "+mTableName+" (";
			for(String s : list){
				sql += s + ",";
			}
			// Drops the trailing comma, e.g. columns "id integer" and "name text" on table t give
			// "create table t (id integer,name text)"; with no columns the "(" is cut instead.
			sql = sql.substring(0, sql.length()-1)+")";
			
			return sql;
		}
}
