/*
 * Holds one request or response as ordered name/value lists. Outgoing requests are built with
 * SetParam, SetParamEx and SetParamCDATA into m_listParam and rendered by GetXML under the name in
 * m_strName. Parsed responses are filled by CAdXMLMgr into m_listProp and m_listProp_l, and read
 * through GetProp, GetPropInt, GetPropl, GetPropItem and GetPropList. Names match ignoring case,
 * and insertion order is kept for output.
 */
package com.calrerex.pocketmoney.xml;

import android.text.TextUtils;

import com.calrerex.pocketmoney.global.MyConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CAtXMLItem {
	public List<Map<String, String>> m_listParam=new ArrayList<Map<String, String>>(); //存放项参数  值不支持复杂数据类型
	public List<Map<String, String>> m_listProp=new ArrayList<Map<String, String>>();//存放父项下的属性
	public List<Map<String, Object>> m_listProp_l=new ArrayList<Map<String, Object>>();//存放父项下的属性 值可支持复杂数据类型
	/**
	 * Holds the raw, unescaped values recorded by SetParamEx, and only GetSignedString reads them.
	 */
	private Map<String, String> m_mapKeyValue = new HashMap<String, String>();
	/**
	 * GetXML writes this into the Name element; it defaults to empty.
	 */
	public String m_strName="";
	
	//修改其中一个项数据时如果没有就新增
	
	public void SetProp(String strName,String strData)
	{
		// Updates the first entry whose name matches ignoring case, and otherwise appends a new
		// entry. The stored name keeps the casing it was first given.
		int nSize=m_listProp.size();
		for(int nNum=0;nNum<nSize;nNum++)
		{
			Map<String, String> mapProp=m_listProp.get(nNum);
			String strItemName=mapProp.get("Name");
			
			if(strName.equalsIgnoreCase(strItemName))
			{
				mapProp.put("Data", strData);
				return;
			}
		}
		
		Map<String, String> mapProp = new HashMap<String, String>();
		mapProp.put("Name", strName);
		mapProp.put("Data", strData);
		
		m_listProp.add(mapProp);
	}
	
	public void SetParam(String strName,String strData)
	{
		// A null value is stored as null, and GetXML later renders it as the text null.
		if(strData!=null)
			strData=TextUtils.htmlEncode(strData);//值转义后再放入XML
		int nSize=m_listParam.size();
		for(int nNum=0;nNum<nSize;nNum++)
		{
			Map<String, String> mapParam=m_listParam.get(nNum);
			String strItemName=mapParam.get("Name");
			
			if(strName.equalsIgnoreCase(strItemName))
			{
				mapParam.put("Data", strData);
				return;
			}
		}
		
		Map<String, String> mapParam = new HashMap<String, String>();
		// Only new names are trimmed. The lookup above compares the name as passed, so " A" does
		// not update an entry stored as "A".
		mapParam.put("Name", strName.trim());
		mapParam.put("Data", strData);
		
		m_listParam.add(mapParam);
	}
	
	public void SetParamEx(String strName, String strData) {
		SetParam(strName, strData);
		// The map receives the caller's unescaped value, not the htmlEncoded one placed in
		// m_listParam. A later call with the same name in the same case replaces it.
		m_mapKeyValue.put(strName, strData);
	}
	
	public String GetSignedString() {
		Collection<String> keys = m_mapKeyValue.keySet();
		// Keys are sorted in plain String order, which is case-sensitive, so names starting with
		// uppercase letters come before those starting with lowercase ones.
		List<String> output = new ArrayList<String>(keys);
		Collections.sort(output);
		StringBuilder sbString = new StringBuilder();
		Iterator<String> itKeys = output.iterator();
		while(itKeys.hasNext()) {
			String strKey = itKeys.next();
			String strValue = m_mapKeyValue.get(strKey);
			// Null and empty values are left out. For Account=a, Integral=5, Source=s the result
			// is Account=a&Integral=5&Source=s&key= followed by MyConstants.API_KEY, and the key
			// part is always appended last.
			if(!TextUtils.isEmpty(strValue)) {
				sbString.append(strKey);
				sbString.append("=");
				sbString.append(strValue);
				sbString.append("&");
			}
		}
		sbString.append("key=" + MyConstants.API_KEY);
		return sbString.toString();
	}
	
	public void SetParamCDATA(String strName,String strData)
	{
		// A null, or the literal text null, becomes an empty section. The value is wrapped in
		// CDATA instead of being htmlEncoded, so markup characters pass through as written.
		if(strData==null || strData.equals("null"))
			strData="";
		strData="<![CDATA[" + strData + "]]>";
		int nSize=m_listParam.size();
		for(int nNum=0;nNum<nSize;nNum++)
		{
			Map<String, String> mapParam=m_listParam.get(nNum);
			String strItemName=mapParam.get("Name");
			
			if(strName.equalsIgnoreCase(strItemName))
			{
				mapParam.put("Data", strData);
				return;
			}
		}
		
		Map<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Name", strName);
		mapParam.put("Data", strData);
		
		m_listParam.add(mapParam);
	}
	
	public String GetXML()//返回XML 整个请求
	{
		int nSize=m_listParam.size();
		String strXML="<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		// m_strName and the parameter names are inserted without escaping. With m_strName
		// UserLogin and one param UserName=a, the result is the declaration followed by
		// <Body><Name>UserLogin</Name><Param><UserName>a</UserName></Param></Body>.
		strXML+="<Body><Name>" + m_strName +"</Name>";
		strXML+="<Param>";
		for(int nNum=0;nNum<nSize;nNum++)
		{
			Map<String, String> mapProp=m_listParam.get(nNum);
			
			String strItemName=mapProp.get("Name");
			String strItemData=mapProp.get("Data");
			
			String strItem="<" + strItemName +">";
			strItem=strItem + strItemData;
			strItem=strItem + "</" + strItemName + ">";
			strXML+=strItem;
			
		}
		strXML+="</Param>";
		strXML+="</Body>";
		return strXML;
	}
	
	public String GetProp(String strName)//获取项属性对应的值
	{
		int nSize=m_listProp.size();
		for(int nNum=0;nNum<nSize;nNum++)
		{
			Map<String, String> mapProp=m_listProp.get(nNum);
			String strItemName=mapProp.get("Name");
			String strItemData=mapProp.get("Data");
			
			// The query is trimmed but the stored name is not, and a missing name yields "" rather
			// than null.
			if(strItemName.equalsIgnoreCase(strName.trim()))
			{
				return strItemData;
			}
		}
		
		return "";
	}
	
	/**获取项属性对应的整数值, 无法解析时返回0
	 * @param strName
	 * @return
	 */
	public int GetPropInt(String strName)
	{
		int nIntValue=0;
		String strValue=GetProp(strName);
		try{
			if(!TextUtils.isEmpty(strValue)){
				// Missing, empty and non-numeric values all give 0, as do values outside the int
				// range.
				nIntValue=Integer.parseInt(strValue);
			}
			
		}catch(Exception e){
			return nIntValue;
		}
		return nIntValue;
	}
	
	
	public Object GetPropl(String strName)
	{
		int nSize=m_listProp_l.size();
		for(int nNum=0;nNum<nSize;nNum++)
		{
			Map<String, Object> mapProp=m_listProp_l.get(nNum);
			String strItemName=(String) mapProp.get("Name");
			
			if(strItemName.equalsIgnoreCase(strName))
			{
				return  mapProp.get("Data");
			}
		}
		
		// Returns the first match's Data, which is normally a CAtXMLItem. When nothing matches it
		// returns the String "", so callers must check the type.
		return "";
	}	
	
	public CAtXMLItem GetPropItem(int nIndex,String strName)
	{
		// nIndex must be within m_listProp_l, or get throws. A name mismatch at that index returns
		// null.
		Map<String, Object> mapProp=m_listProp_l.get(nIndex);
		String strItemName=(String) mapProp.get("Name");
		
		if(strItemName.equalsIgnoreCase(strName))
		{
			return  (CAtXMLItem) mapProp.get("Data");
		}
		return null;
	}
	
	public List<CAtXMLItem> GetPropList(String strName)
	{
		int nSize=m_listProp_l.size();
		List<CAtXMLItem> list=new ArrayList<CAtXMLItem>();
		for(int nNum=0;nNum<nSize;nNum++)
		{
			Map<String, Object> mapProp=m_listProp_l.get(nNum);
			String strItemName=(String) mapProp.get("Name");
			
			if(strItemName.equalsIgnoreCase(strName.trim()))
			{
				// All matches are returned in parse order, and no match gives an empty list.
				list.add((CAtXMLItem) mapProp.get("Data"));
			}
		}
		
		return list;
	}	
}
