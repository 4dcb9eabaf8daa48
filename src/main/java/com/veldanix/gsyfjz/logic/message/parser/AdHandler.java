package com.veldanix.gsyfjz.logic.message.parser;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.message.model.AdInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class AdHandler {
	private static final String TAG = "AdHandler";
	private AdInfo adInfo;

	public void doParse(InfoResult result, InputStream is) {
		try {
			/** XML根节点 */
			RootElement document = new RootElement("Document");
			parse(result, document);
			/** 开始解析 */
			Xml.parse(is, Xml.Encoding.UTF_8, document.getContentHandler());
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}
	
	public byte[] read(InputStream instream) throws IOException{  
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[1024];  
	    int len = -1;  
	    while( (len = instream.read(buffer)) != -1 ){  
	        bos.write(buffer,0,len);  
	    }  
	    return bos.toByteArray();  
	}  

	public void doParse(InfoResult result, String data) {
		try {
			/** XML根节点 */
			RootElement document = new RootElement("Document");
			parse(result, document);
			/** 开始解析 */
			Xml.parse(data, document.getContentHandler());
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	public void doParseJson(InfoResult result, String data) {
		JSONObject documentObj = null;
		try {
			documentObj = new JSONObject(data);
			result.setSuccess(documentObj.optBoolean("success"));
			result.setErrorCode(documentObj.optString("errorCode"));
			JSONArray adInfoArray = documentObj.optJSONArray("adInfo");
			if (adInfoArray != null) {
				for (int i = 0; i < adInfoArray.length(); i++) {
					JSONObject adInfoObj = adInfoArray.optJSONObject(i);
					AdInfo adInfo = new AdInfo();
					adInfo.setId(adInfoObj.optString("id"));
					adInfo.setDownloadUrl(adInfoObj.optString("downloadUrl"));
					adInfo.setUpdateTime(adInfoObj.optLong("updateDate"));
					adInfo.setIntentUrl(adInfoObj.optString("jumpUrl"));
					adInfo.setMark(adInfoObj.optString("remark"));
					adInfo.setPriority(adInfoObj.optInt("priority"));
					adInfo.setLocalPath(adInfoObj.optString("localPath"));
					adInfo.setPicVersion(adInfoObj.optDouble("picVersion"));
					result.getAdInfos().add(adInfo);
				}
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}

	private void parse(final InfoResult result, RootElement document) {
		/** errorCode */
		document.getChild("errorCode").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				result.setErrorCode(body);
			}
		});

		/** success */
		document.getChild("success").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						result.setSuccess(Boolean.parseBoolean(body.toLowerCase(Locale.CHINA)));
					}
				});

		/** adInfo */
		Element ad = document.getChild("adInfo").getChild("element");
		ad.setElementListener(new ElementListener() {
				@Override
				public void end() {
					result.getAdInfos().add(adInfo);
				}
				
				@Override
				public void start(Attributes attributes) {
					adInfo = new AdInfo();
				}
			});
		
		/** id */
		ad.getChild("id").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						adInfo.setId(body);
					}
				});

		/** downloadUrl */
		ad.getChild("downloadUrl").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						adInfo.setDownloadUrl(body);
					}
				});

		/** updateDate */
		ad.getChild("updateDate").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						adInfo.setUpdateTime(Long.parseLong(body));
					}
				});

		/** jumpUrl */
		ad.getChild("jumpUrl").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						adInfo.setIntentUrl(body);
					}
				});

		/** remark */
		ad.getChild("remark").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						adInfo.setMark(body);
					}
				});

		/** priority */
		ad.getChild("priority").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						adInfo.setPriority(Integer.parseInt(body));
					}
				});

		/** localPath */
		ad.getChild("localPath").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						adInfo.setLocalPath(body);
					}
				});

		/** picVersion */
		ad.getChild("picVersion").setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String body) {
						adInfo.setPicVersion(Double.parseDouble(body));
					}
				});

	}
}
