/*
 * Static helpers for location and weather: one builds a configured Baidu location client, one
 * fetches a weather page over HTTP for a city code, one maps a Chinese city name to that code
 * through a bundled XML resource, and one converts a point into the map SDK's coordinate system.
 * The methods share no state and can be called in any order.
 */
package com.beldenia.parent.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.beldenia.parent.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Description: //系统定位、天气
 */
public class LocationHelper {
	/**
	 * 取得系统定位客户端
	 * @param appContext 上下文
	 * @param scanSpan 多久定位一次，单位毫秒。0 - 不设置扫描间隔
	 * @param isGPS 是否需要GPS开启定位(默认开启的是网络定位)
	 * @return LocationClient系统定位客户端
	 */
	public static LocationClient GetLocationClient(Context appContext, int scanSpan, boolean isGPS) {
		// The application context is used so the client does not hold on to an Activity; the
		// client is returned configured but not started.
		LocationClient client = new LocationClient(appContext.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// On an intranet build, high-accuracy mode is forced even when isGPS is false.
		if (isGPS || Utility.GetApplication(appContext).isIntranet()) {
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 精准定位
		} else{
		    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 网络定位(不使用GPS)
		}
		option.SetIgnoreCacheException(false);// 不缓存意外情况
		// A zero or negative scanSpan leaves the SDK's default interval as it is.
		if (scanSpan > 0) {
			option.setScanSpan(scanSpan);
		}
		// Address lookup is requested only outside the intranet.
		if(!Utility.GetApplication(appContext).isIntranet()){
			option.setIsNeedAddress(true);
		}
		client.setLocOption(option);
		return client;
	}
	
	/**
	 * 获取从服务器的天气数据
	 *
	 * @param cityId 城市代号
	 * @return 网络返回的字符串
	 * @throws IOException 网络异常
	 */
	public static String GetWeatherFromServer(String cityId) throws IOException {
		// cityId is inserted into the request path as given.
		String url = "http://m.weather.com.cn/atad/"+cityId+".html";
		try{
			URL realUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)realUrl.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", "utf-8"); //设置编码
			conn.setConnectTimeout(30*1000); //设置连接主机超时为30秒
			conn.setReadTimeout(30*1000); //设置读取数据超时为30秒
			conn.connect();
			// The inner finally disconnects even when reading fails; the outer catch rethrows the
			// same IOException unchanged.
			try{
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String ret = "";
				String readline;
				// Lines are joined with their line breaks dropped. Decoding uses
				// InputStreamReader's default charset; the Charset request header does not change
				// it.
				while((readline=br.readLine())!=null){
					ret += readline;
				}
				br.close();
				return ret;
			}finally{
				conn.disconnect();
			}
		}catch(IOException e){
			throw e;
		}
	}
	
	/**
	 * 根据城市中文名称从本地XML中取城市ID
	 * @param cityName 城市中文名称
	 * @return 城市ID，找不到时返回null
	 */
	public static String GetCityCode(Context appContext, String cityName) {
		// Scans the bundled city XML in order. Each <d> element holds the name in d2 and the code
		// in d1, and the first match wins. cityName must be non-null. A parse error is printed and
		// gives null, just like a name that is not found, and the parser is closed on every path.
		XmlResourceParser xmlp = appContext.getResources().getXml(R.xml.city);
		try {
			while (xmlp.getEventType() != XmlPullParser.END_DOCUMENT) { //文档没有结束
				if (xmlp.getEventType() == XmlPullParser.START_TAG && xmlp.getName().equals("d")) { // 开始节点
					String value1 = xmlp.getAttributeValue(null, "d1");
					String value2 = xmlp.getAttributeValue(null, "d2");
					if(cityName.equals(value2)){
						return value1;
					}
				}
				xmlp.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			xmlp.close();
		}
		return null;
	}
	
	/**
	 * 转换经纬度
	 * @param lon 经度
	 * @param lat 纬度
	 * @param from 从哪APP取得
	 * @return 转换后的新经纬度
	 */
	public static LatLng convertLocation(double lon, double lat, String from){		
		// LatLng takes latitude first, so the (lon, lat) parameters are swapped here.
		LatLng sourceLatLng = new LatLng(lat, lon); //定义一个起始点  
		CoordinateConverter converter = new CoordinateConverter(); //定义转码类
		// A null or empty source, or "android", is treated as common coordinates; any other value
		// as raw GPS.
		if(TextUtils.isEmpty(from) || from.equals("android")){
			converter.from(CoordinateConverter.CoordType.COMMON); //设置坐标类型
		}else{
			converter.from(CoordinateConverter.CoordType.GPS); //设置坐标类型
		}
		converter.coord(sourceLatLng); //设置坐标内容，比如一个点坐标
		LatLng desLatLng = converter.convert(); //执行转换，获取转换后点坐标
		return desLatLng;
	}
}
