/*
 * Static JSON helpers for the SDK's replies. They build a result object or string holding
 * error_code, error_msg and content, parse a string while returning null on failure, and turn a
 * map into a JSON string.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

	/**
     * Map集合转换为JSON字符串
     */
    public static String mapToJsonString(Map<String, Object> map){
    	JSONObject json = new JSONObject();
    	try{
	    	if(map != null && !map.isEmpty()){
	    		Set<Map.Entry<String, Object>> entries = map.entrySet();
	    		for(Map.Entry<String, Object> e : entries){
					if(e != null) {
						String key = e.getKey();
						Object value = e.getValue();
						// Entries with a null or empty key are skipped; an exception ends the
						// loop, but the object built so far is still returned.
						if(!TextUtils.isEmpty(key)){
							json.put(key, value);
						}
					}
	    		}
	    	}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return json.toString();
    }
 
	/**
	 * 创建结果json对象
	 */
	public static JSONObject buildResultJson(int errCode, String msg, Object content){
		JSONObject json = new JSONObject();
		try {
			// error_code is stored as a string, for example "0" rather than 0.
			json.put("error_code", String.valueOf(errCode));
			json.put("error_msg", msg);
			Object data = "";
			if (content != null) {
				// Content that is not a JSONObject is tried as JSON text: "{\"a\":1}" becomes an
				// object, while "abc" or 5 stays as given, and null content becomes an empty
				// string.
				if(!(content instanceof org.json.JSONObject)){
					try {
						data = new JSONObject(String.valueOf(content));
					} catch (JSONException e){
						data = content;
					}
				} else {
					data = content;
				}
			}
			json.put("content", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SdkLog.debug("JsonUtil", "toJSONObject, result is " + json.toString());
		return json;
	}
	
	/**
	 * 解析json字符串，为空或解析失败时返回null
	 */
	public static JSONObject parseJsonObject(String result) {
		JSONObject json = null;
		try {
			// A null or empty string returns null without attempting to parse.
			if (TextUtils.isEmpty(result)) {
				return json;
			}
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 创建结果类型的String
	 */
	public static String buildResultString(int errCode, String msg, Object content){
		String result = null;
		JSONObject json = buildResultJson(errCode, msg, content);
		if(json != null){
			result = json.toString();
		}
		return result;
	}
}
