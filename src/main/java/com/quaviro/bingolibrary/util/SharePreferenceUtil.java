/*
 * Writes a HashMap into a named SharedPreferences file, choosing the typed put by each value's
 * exact class, and reads single values back with per-type defaults. The Config variants fix the
 * file name to "Config". getArray reads a string from that file and splits it on "&&". jsonFromSP
 * only logs the class name it was given and returns null.
 */
package com.quaviro.bingolibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class SharePreferenceUtil {

	/**
	 * 将数据保存到SP文件中,文件名、数据均有用户指定
	 */
	public static boolean save(Context mContext,String filaName,HashMap<String, Object> params) {
		boolean result = false;
		SharedPreferences sp = mContext.getSharedPreferences(filaName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			// Keys are copied out first; their order follows the HashMap and does not matter,
			// since all puts go into one editor.
			ArrayList<String> keys = SharePreferenceUtil.keys(params);
			for(int i=0;i<keys.size();i++){
				String key = keys.get(i);
				Object value = params.get(key);
				// Classes are matched exactly, so Double, Short and other types match no branch
				// and are skipped silently. A null value throws inside the try, which ends in a
				// false return.
				if(value.getClass().equals(String.class)){
					String temp = (String)value;
					editor.putString(key, temp);
				}else if(value.getClass().equals(Float.class)){
					float temp = (Float)value;
					editor.putFloat(key, temp);
				}else if(value.getClass().equals(Boolean.class)){
					boolean temp = (Boolean)value;
					editor.putBoolean(key, temp);
				}else if(value.getClass().equals(Integer.class)){
					int temp = (Integer)value;
					editor.putInt(key, temp);
				}else if(value.getClass().equals(Long.class)){
					long temp = (Long)value;
					editor.putLong(key, temp);
				}else if(value instanceof Set){
					editor.putStringSet(key, (Set<String>)value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning before commit discards every put made so far, so one bad value means
			// nothing is stored.
			return result;
		}
		// commit writes synchronously and returns its success as a boolean.
		result = editor.commit();
		return result;
	}
	
	/**
	 * 将数据保存到Config文件中
	 */
	public static boolean saveConfig(Context mContext,HashMap<String, Object> params) {
		return save(mContext, "Config", params);
	}
	
	public static JSONArray jsonFromSP(Context mContext,String fileName,String key,Class clazz){
	    if(clazz.equals(String.class)){
            LogUtil.loge("String");

        }else if(clazz.equals(Integer.class)){
            LogUtil.loge("Integer");
        }else if(clazz.equals(Float.class)){
            LogUtil.loge("Float");
        }else if(clazz.equals(Boolean.class)){
            LogUtil.loge("Boolean");
        }else if(clazz.equals(Long.class)){
            LogUtil.loge("Long");
        }else if(clazz.equals(Set.class)){
            LogUtil.loge("Set");
        }
	    
	    // Always returns null; mContext, fileName and key are not read.
	    return null;
	}
	
	/**
	 * 将Config文件中数据，提取成Json
	 */
	public static JSONArray jsonFromSPConfig(Context mContext,String key,Class clazz){
	    return jsonFromSP(mContext, "Config", key, clazz);
	}
	
	private static ArrayList<String> keys(HashMap<String, Object> params) {
		Set<String> set = params.keySet();
		ArrayList<String> keys = new ArrayList<String>();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			keys.add(key);
		}
		return keys;
	}

	public static Object get(Context mContext,String fileName,String key,Class clazz){
		SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Object value = null;
		if(clazz.equals(String.class)){
			// Absent keys give "", -1, -1f, false, -1L or null by type, so a stored -1 or false
			// cannot be told apart from a missing key. A class not listed gives null.
			value = sp.getString(key, "");
		}else if(clazz.equals(Integer.class)){
			value = sp.getInt(key, -1);
		}else if(clazz.equals(Float.class)){
			value = sp.getFloat(key, -1f);
		}else if(clazz.equals(Boolean.class)){
			value = sp.getBoolean(key, false);
		}else if(clazz.equals(Long.class)){
			value = sp.getLong(key, -1);
		}else if(clazz.equals(Set.class)){
			value = sp.getStringSet(key, null);
		}
		return value;
	}
	
	public static Object get(Context mContext,String key,Class clazz){
		return get(mContext, "Config", key, clazz);
	}
	
	public static List<String> getArray(Context mContext,String key,Class clazz){
		// clazz must be String.class for this cast to hold.
		String value = (String) get(mContext, "Config", key, clazz);
		if(!TextUtils.isEmpty(value)){
			// Example: "a&&b&&c" gives [a, b, c]. split drops trailing empty strings, so "a&&"
			// gives [a]. An empty stored value gives null.
			String[] arr = value.split("\\&\\&");
			if(null != arr && arr.length > 0){
				ArrayList<String> list = new ArrayList<String>();
				for(int i=0;i<arr.length;i++){
					list.add(arr[i]);
				}
				return list;
			}
		}
		return null;
	}
}
