/*
 * Converts objects to and from flat XML by reflection: toXml writes one child element per
 * non-null, non-static field, and toBean fills a new instance from the root's child elements by
 * matching element names to field names. Both walk the class and its superclasses up to Object,
 * and both catch every exception, log it and return null.
 */
package com.calrerex.pocketmoney.common.tool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * 对象与XML互转：每个非静态字段一个同名元素
 */
public class ToolXml {

	public static String toXml(Object bean) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The root element is the class's simple name, for example a class User gives a User
			// element; toBean ignores this name.
			Element root = doc.createElement(bean.getClass().getSimpleName());
			doc.appendChild(root);
			// Subclass fields come first, then each superclass in turn.
			for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					f.setAccessible(true);
					Object value = f.get(bean);
					// Null fields produce no element, so toBean leaves those fields at their
					// defaults.
					if (value != null) {
						Element e = doc.createElement(f.getName());
						// Values become text through String.valueOf, so only the types that set
						// handles read back.
						e.setTextContent(String.valueOf(value));
						root.appendChild(e);
					}
				}
			}
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			ToolLog.d("toXml failed: " + e);
			return null;
		}
	}

	public static <T> T toBean(String xml, Class<T> clazz) {
		try {
			// Needs an accessible no-argument constructor; otherwise newInstance throws and the
			// method returns null.
			T bean = clazz.newInstance();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			NodeList nodes = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				// Only direct element children of the root are read, and getTextContent flattens
				// anything nested inside them into one string.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					set(bean, node.getNodeName(), node.getTextContent());
				}
			}
			return bean;
		} catch (Exception e) {
			ToolLog.d("toBean failed: " + e);
			return null;
		}
	}

	private static void set(Object bean, String name, String text) throws IllegalAccessException {
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				// The nearest declaration in the hierarchy wins when a subclass and a superclass
				// share a field name.
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(bean, text);
				} else if (t == int.class || t == Integer.class) {
					// Non-numeric text such as abc throws NumberFormatException, which ends the
					// whole toBean call with null.
					f.set(bean, Integer.valueOf(text));
				} else if (t == long.class || t == Long.class) {
					f.set(bean, Long.valueOf(text));
				} else if (t == boolean.class || t == Boolean.class) {
					// Boolean.valueOf gives true only for the text true in any case; any other
					// text gives false.
					f.set(bean, Boolean.valueOf(text));
				} else if (t == double.class || t == Double.class) {
					f.set(bean, Double.valueOf(text));
				} else if (t == float.class || t == Float.class) {
					f.set(bean, Float.valueOf(text));
				}
				// Fields of other types are found but left unset; the search stops at the first
				// class declaring the name, and a name no class declares is skipped.
				return;
			} catch (NoSuchFieldException e) {
				// 在父类中继续查找
			}
		}
	}
}
