/*
 * Carries JSON messages between native code and a WebView page, and dispatches incoming commands
 * by reflection. callJs serializes an LdJson and runs jsBridge.callJs with it in the page.
 * registerMetheds fills a name-to-Method map from a class's public methods, and CallMethod later
 * uses the message's cmd value to pick one of them and invoke it on a given instance.
 */
package com.almelor.util;

import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class LdUtil {

	// 向js发送消息 js 调用为 jsBridge.callJs("content")
	public static void callJs(LdJson jsJson, WebView webView)
	{
		String jsonStr = jsJson.getJsonStr();
		log(jsonStr);
		// 转义反斜杠、单引号和换行，保证内容在js单引号字符串中原样传递
		String escaped = jsonStr.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// Backslashes are doubled before quotes are escaped, so the added backslashes are not
		// doubled again; a'b becomes a\'b inside the quoted argument.
		String url = "javascript:jsBridge.callJs('" + escaped + "')";
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.loadUrl(url);
		}
		else{
			// The same javascript: string is evaluated here; in script the prefix parses as a
			// statement label, so both paths run the same call, and the result is ignored.
			webView.evaluateJavascript(url, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {

				}
			});
		}
	}

	// 向js发送消息 js 调用为 jsBridge.callJs("content")
	public static void callJs(String cmd, WebView webView)
	{
		LdJson json = new LdJson();
		json.addStr("cmd",cmd);
		LdUtil.callJs(json,webView);
	}
	
	public static void log(String msg)
	{
		Log.d("cocos2d-x", msg);
	}
	
	private static String CallMethod(Object instance,Method method,LdJson ldJson)
	{
		String str = "";
		try {
			// Reflection failures are printed and leave the empty string; a method that returns
			// null yields null.
			str = (String) method.invoke(instance, ldJson);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return  str;
	}
	
	public static String CallMethod(Object instance,Map<String, Method> methods,LdJson ldJson)
	{
		String reStr = "";
		
		// getStr gives the empty string when cmd is absent, so that message is looked up under the
		// empty key.
		String methodName = ldJson.getStr("cmd");
		if(methods.containsKey(methodName)) // 如果存在该键值回调
		{
			// 反射调用instance上的方法，参数为ldJson
			Method method = methods.get(methodName);
			reStr = CallMethod(instance,method,ldJson);
			log("ret:" + reStr);
		}
		else
		{
			log(methodName + " func not found in native");
		}
		return reStr;
	}

	// classPath 类的完整路径
	// 将首个参数为 LdJson 的方法注册到 methodsMap 中，键为方法名，值为方法对象
	public static void registerMetheds(Map<String, Method> methodsMap,String classPath)
	{
		// 获得该类的Class对象
		Class clazz = null;
		try {
			clazz = Class.forName(classPath);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// 获得该类的所有公有方法
		Method[] methods = clazz.getMethods();
		for(int i = 0; i < methods.length; i++)
		{
			Method method = methods[i];
			Class<?>[] ptypes = method.getParameterTypes();
			// A method qualifies when its first parameter's class name contains LdJson; because
			// the map is keyed by name, overloads share one entry and the last one iterated wins.
			if(ptypes.length < 1 || ptypes[0].getName().indexOf("LdJson")<0)// 如果该方法参数不包括 LdJson 则跳过
			{
				continue;
			}
			log("method:" + method.getName());
			methodsMap.put(method.getName(), method);
		}
	}
}
