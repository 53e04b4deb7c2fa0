/*
 * Wraps the private SharedPreferences file "seller" with one shared Editor. getInstance keeps a
 * single lazily created object, though the public constructor can make others over the same file.
 * Each write commits at once.
 */
package com.calbero.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 保存本地软件数据类，此类实现了本地数据的增、删、保存、数据读取。存储本地的key-Val两者一起的数据结构
 * 这个类不支持数组以及类的存储
 */
public class SharedData {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private static SharedData instance;
	public static SharedData getInstance(Context context){
		if(instance==null){
			instance=new SharedData(context);
		}
		return instance;
	}
	public SharedData(Context context) {
		super();
		sp=context.getSharedPreferences("seller", Context.MODE_PRIVATE);
		editor=sp.edit();
	}
	/**
	 * Only Integer, Long, Boolean, String, Float and Set values are stored. Any other type, or
	 * null, writes nothing yet still commits and returns true; false comes only when an exception
	 * is thrown.
	 */
	public boolean putData(String key,Object val) {
		try {
			if(val instanceof Integer){
				editor.putInt(key, (Integer) val);
			}else if(val instanceof Long){
			    editor.putLong(key, (Long) val);
			}else if(val instanceof Boolean){
				 editor.putBoolean(key, (Boolean) val);
			}else if(val instanceof String){
				 editor.putString(key, (String) val);
			}else if(val instanceof Float){
				 editor.putFloat(key, (Float) val);
			}else if(val instanceof Set<?>){
				 editor.putStringSet(key, (Set<String>) val);
			}
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public Object getData(String key){
		Map<String, ?> map = sp.getAll();
		// A missing key returns an empty String rather than null, so a caller cannot tell it apart
		// from a stored empty String.
		return (map.get(key)==null)?"":map.get(key);
	}
	public void removeData(String key){
		editor.remove(key);
		editor.commit();
	}
	public void removeAll(){
		editor.clear();
		editor.commit();
	}
}
