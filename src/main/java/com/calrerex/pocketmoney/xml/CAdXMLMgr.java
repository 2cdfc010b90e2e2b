/*
 * Turns XML text into DOM trees and reads them in two ways. The instance methods LoadXML,
 * GetNoteValue, GetAllSubData and GetAllAttrib keep the parsed document in public fields and copy
 * node names and values into parallel lists that the caller supplies. The static ParseXmlString
 * and ParseXml build a CAtXMLItem instead. Every element named Prop anywhere under the root has
 * its children read: children holding text go into m_listProp, and children holding elements go to
 * LoadSubList, which recurses to build nested items in m_listProp_l. parsersXml only prints a
 * document to standard output.
 */
package com.calrerex.pocketmoney.xml;

import com.calrerex.pocketmoney.common.tool.ToolLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CAdXMLMgr {
	/**
	 * Both fields are set by a successful LoadXML, and a failed parse leaves them holding whatever
	 * they held before the call.
	 */
	public Document m_doc = null;
	public Node m_root = null;

	public boolean LoadXML(String strXML) {
		boolean bRet = false;
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		// A null strXML throws here, outside the try, so the exception propagates instead of
		// LoadXML returning false. The bytes are produced with the platform default charset.
		InputStream stream = new ByteArrayInputStream(strXML.getBytes());

		DocumentBuilder dombuilder;
		try {
			dombuilder = domfac.newDocumentBuilder();

			m_doc = dombuilder.parse(stream);

			String strRootName = m_doc.getDocumentElement().getNodeName();
			System.out.println(strRootName);
			// Searching the whole document for the root's own tag name returns the root first,
			// because the search runs in document order. After a successful parse nCount is
			// therefore at least 1 and m_root is the root element.
			NodeList nl1 = m_doc.getElementsByTagName(strRootName);
			int nCount = nl1.getLength();
			if (nCount > 0) {
				m_root = nl1.item(0);
				bRet = true;
			}

		} catch (Exception ex) {
			// Any parser setup, IO or syntax error ends here with false.
			return bRet;
		}
		return bRet;
	}

	// 获取节点数据
	public String GetNoteValue(Node Child) {
		// Only the first child is read. For <A>5</A> it returns "5". A node without children gives
		// "", and a node whose first child is an element gives null, since DOM reports no value
		// for elements.
		Node sub = Child.getFirstChild();
		if (sub == null) {
			return "";
		}
		return sub.getNodeValue();
	}

	// 获取节点的属性
	public void GetAllAttrib(Node Item, ArrayList<String> asName,
			ArrayList<String> asData) {
		// Item must be an element, because DOM returns no attribute map for other node types. Each
		// name and its value are appended at the same index of the two lists, which are not
		// cleared first.
		NamedNodeMap nmap = Item.getAttributes();
		int nCount = nmap.getLength();

		for (int nNum = 0; nNum < nCount; nNum++) {
			String strName = nmap.item(nNum).getNodeName();
			asName.add(strName);

			asData.add(Item.getAttributes().getNamedItem(strName).getNodeValue());
		}

	}

	// 获取子节点列表数据
	public void GetAllSubData(Node Item, ArrayList<String> asName,
			ArrayList<String> asData) {
		// Every child node is listed, including whitespace text and comments. For pretty-printed
		// input asName therefore also receives "#text" entries, each paired with "" from
		// GetNoteValue.
		NodeList Notes = Item.getChildNodes();

		int nCount = Notes.getLength();

		for (int nNum = 0; nNum < nCount; nNum++) {
			Node Child = Notes.item(nNum);	

			asName.add(Child.getNodeName());
			asData.add(GetNoteValue(Child));

		}
	}

	public static void parsersXml(InputStream is) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			Element root = doc.getDocumentElement();
			// This matches the root and any nested element that shares its tag name, and each
			// match's children are printed in turn.
			NodeList nl1 = doc.getElementsByTagName(root.getNodeName());
			int size1 = nl1.getLength();
			for (int i = 0; i < size1; i++) {
				Node n = nl1.item(i);
				
				NodeList nl2=n.getChildNodes();
				int size2=nl2.getLength();
				for (int j = 0; j < size2; j++) {
					Node n2 = nl2.item(j);
					if (n2.hasChildNodes()) {
						// Only children that themselves have children are printed. The third value
						// is the child's own node value, which is null for an element.
						System.out.println(n2.getNodeName() + " = "+ n2.getFirstChild().getNodeValue() + " = "+ n2.getNodeValue());
						if (n2.hasAttributes()) {
							NamedNodeMap nmap = n2.getAttributes();
							for (int l = 0; l < nmap.getLength(); l++) {

								System.out.println(
										nmap.item(l).getNodeName()
												+ " = "+ n2.getAttributes()
												.getNamedItem(
														nmap.item(l)
																.getNodeName())
												.getNodeValue());

							}
						}
					}
				}
			}
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (SAXException ex) {
			ex.printStackTrace();
		}

	}
	
	public static CAtXMLItem ParseXmlString(String strXML)
	{
		String headXml="<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		// The declaration is always prepended, so input that already starts with its own
		// declaration will not parse, and ParseXml then returns an empty item.
		String s=headXml+strXML;
		// Removing CRLF pairs stops line breaks between tags from becoming first-child text nodes;
		// such a node would make ParseXml record a container as a text value instead of recursing
		// into it. Bare line feeds and spaces are left in place.
		s=s.replace("\r\n", "");
		
		return ParseXml(new ByteArrayInputStream(s.getBytes()));
	}

	public static CAtXMLItem ParseXml(InputStream is) {
		CAtXMLItem XmlItem=new CAtXMLItem();
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			
			Document doc = dombuilder.parse(is);
			Element root = doc.getDocumentElement();
			
			//获取Prop属性项
			NodeList items = root.getElementsByTagName("Prop");
			// Prop elements are found at any depth below the root, and when there are none the
			// item stays empty.
			if(items.getLength()==0)
				return XmlItem;
			
			for(int i=0; i<items.getLength(); i++) 
			{  
			    Node item = items.item(i);  
			    if(item.getNodeType() == Node.ELEMENT_NODE) {  
			        NodeList nodes = item.getChildNodes();  
			        if(nodes.getLength()==0)
			        	continue;
			        int nSubCount=nodes.getLength();
			        
			        for(int j=0;j<nSubCount;j++)
			        {
			        	Node node=nodes.item(j);
			        	String strNoteName=node.getNodeName();
			        	
			        	// Whitespace text nodes between elements have no children and are skipped
			        	// here, as are empty elements such as <A/>.
			        	if(node.getFirstChild()==null)
			        	{
			        		continue;
			        	}
			        	
			        	// A text first child yields its text, while an element first child yields
			        	// null, and null selects recursion below.
			        	String value=node.getFirstChild().getNodeValue();
			        	
			        	//如果有子Node 则递归加载. 可支持无限层级
			        	if(value==null)
			        	{
			        		LoadSubList(XmlItem,node);
			        	}
			        	else
			        	{
			        		// Each scalar becomes a map with the keys Name and Data, so
			        		// <Prop><Id>7</Id></Prop> adds {Name=Id, Data=7}. Repeated names are
			        		// all kept, in order.
			        		Map<String, String> map = new HashMap<String, String>();
							map.put("Name", strNoteName);
							map.put("Data", value);	
							
							XmlItem.m_listProp.add(map);
			        	}
			        }
			    }
			}
			
		} catch (Exception e) {
			// Any failure, including a parse error, is logged, and whatever was collected up to
			// that point is returned, possibly nothing.
			ToolLog.d("ParseXmlString_Exception",e.getMessage());
		}
		
		return XmlItem;
	}
	
	/**
	 * Fills PItem from the element children of node. Each child that has content becomes its own
	 * CAtXMLItem, stored in PItem.m_listProp_l under the name of node rather than the child's
	 * name. For <List><Row><A>1</A></Row><Row><A>2</A></Row></List>, PItem gets two entries named
	 * List, one holding A=1 and one holding A=2, so GetPropList("List") returns both rows.
	 */
	public static void LoadSubList(CAtXMLItem PItem,Node node) 
	{
		NodeList SubNodes=node.getChildNodes();
		int nItemCount=SubNodes.getLength();
		String strPName=node.getNodeName();
		for(int nNum=0;nNum<nItemCount;nNum++)
		{
			Node item=SubNodes.item(nNum);
			if(item.getNodeType() != Node.ELEMENT_NODE) 
				continue;
			
			NodeList nodes = item.getChildNodes();
			if(nodes.getLength()==0)
	        	continue;
			
			//依次加载子项
			CAtXMLItem XmlItem=new CAtXMLItem();
			Map<String, Object> mapItem = new HashMap<String, Object>();
			mapItem.put("Name", strPName);
			mapItem.put("Data", XmlItem);	
			
			// The entry is attached before its contents are read, so the order of m_listProp_l
			// follows document order.
			PItem.m_listProp_l.add(mapItem);
			
			
			 int nSubCount=nodes.getLength();
		        
		        for(int j=0;j<nSubCount;j++)
		        {
		        	Node SubNode=nodes.item(j);
		        	String strNoteName=SubNode.getNodeName();
		        	
		        	if(SubNode.getFirstChild()==null)
		        	{
		        		continue;
		        	}
		        	
		        	String value=SubNode.getFirstChild().getNodeValue();
		        	
		        	//如果有子Node 则递归加载. 可支持无限层级
		        	if(value==null)
		        	{
		        		// Each nested element adds one level of recursion, with no depth limit.
		        		LoadSubList(XmlItem,SubNode);
		        	}
		        	else
		        	{
		        		Map<String, String> map = new HashMap<String, String>();
						map.put("Name", strNoteName);
						map.put("Data", value);	
						
						XmlItem.m_listProp.add(map);
		        	}
		        }
		}
	}
	
	
}
