/*
 * Wraps one org.json JSONObject as a builder and reader for the JSON messages exchanged with the
 * cocos side. Add methods put ints, strings, Base64-encoded strings, arrays or the keys of another
 * JSON text into the shared object. Get methods read typed values back, and getJsonStr serializes
 * the whole object. No method lets a JSONException escape: a failed add prints the stack trace and
 * skips the put, and a failed read returns a default of 0, 0.0, an empty string, or an empty or
 * partial list.
 */
package com.almelor.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Base64;

// java 端使用的 json类 用来解析cocos 发送的json消息

public class LdJson {

	/**
	 * The only state: every add method writes into it and every get method reads from it.
	 */
	private JSONObject _jo;

	public LdJson()
	{
		super();
		_jo = new JSONObject();
	}

	public void addInt(String key,int val){
		try {
			_jo.put(key,val);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 采用base64算法编码字符串
	 */
	public void addStrBase64(String key,String str){
		try {
			// The text becomes bytes in the default charset, is decoded again as UTF-8, and its
			// bytes are Base64-encoded; with a UTF-8 default charset the text is unchanged before
			// encoding.
			byte[] bytes = str.getBytes();
			try {
				str = new String(bytes,"UTF-8");
			}
			catch(UnsupportedEncodingException ex1)
			{
				ex1.printStackTrace();
			}
			_jo.put(key,Base64.encode(str.getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addStrArr(String key, ArrayList<String> strArr)
	{
		try {
			JSONArray arr = new JSONArray();
			// Elements keep list order, so index i in the JSON array matches index i in strArr; an
			// empty list stores [].
			for (int i = 0; i < strArr.size(); i++)
			{
				arr.put(strArr.get(i));
			}
			_jo.put(key,arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addIntArr(String key, ArrayList<Integer> intArr)
	{
		try {
			JSONArray arr = new JSONArray();
			for (int i = 0; i < intArr.size(); i++)
			{
				arr.put(intArr.get(i).intValue());
			}
			_jo.put(key,arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加未经过编码的字符串
	 */
	public void addStr(String key,String str){
		try {
			_jo.put(key, str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将json字符串中的键值合并到当前json对象
	 */
	public void addJsonStr(String jstr){
		try {
			// Parsing finishes before any put, so malformed text leaves this object untouched;
			// keys already present are overwritten by the incoming values.
			JSONObject jo = new JSONObject(jstr);
			Iterator<String> it = jo.keys();
			String key;
			Object val;
			while(it.hasNext()){
				key = it.next();
				val = jo.get(key);
				_jo.put(key, val);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public int getInt(String key){
		// A missing key and a value that cannot be read as an int both end in the swallowed
		// exception, so the 0 returned then cannot be told apart from a stored 0.
		int re = 0;
		try {
			re = _jo.getInt(key);
		} catch (JSONException e) {
		}
		return re;
	}

	public double getDouble(String key){
		double re = 0.0;
		try {
			re = _jo.getDouble(key);
		} catch (JSONException e) {
		}
		return re;
	}

	public String getStr(String key){
		// Uses the same swallow-and-default rule as getInt, with the empty string as the default.
		String re = "";
		try {
			re = _jo.getString(key);
		} catch (JSONException e) {
		}
		return re;
	}

	public List<String> getStrArr(String key)
	{
		List<String> arr = new ArrayList<String>();

		try {
			if(_jo.has(key)) // 如果有该键值才取 ， 取该键值的数组，如果直接用getJSONArray可能会因为找不到导致一Exception，所以做个判断
			{
				JSONArray jsonArr = _jo.getJSONArray(key);
				for (int i = 0; i < jsonArr.length(); i++)
				{
					// Each element is logged before it is added; if element i cannot be read, the
					// returned list holds elements 0 to i-1.
					LdUtil.log(jsonArr.getString(i));
					arr.add(jsonArr.getString(i));
				}
			}

		} catch (JSONException e) {
			LdUtil.log("getStrArr error");
			e.printStackTrace();
		}

		return  arr;
	}

	public List<Integer> getIntArr(String key)
	{
		List<Integer> arr = new ArrayList<Integer>();

		try {
			if(_jo.has(key)) // 如果有该键值才取 ， 取该键值的数组，如果直接用getJSONArray可能会因为找不到导致一Exception，所以做个判断
			{
				JSONArray jsonArr = _jo.getJSONArray(key);
				for (int i = 0; i < jsonArr.length(); i++)
				{
					arr.add(jsonArr.getInt(i));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}

	public String getJsonStr(){
		return _jo.toString();
	}


}
