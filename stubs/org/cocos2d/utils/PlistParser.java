/*
 * The plist element's first child is the root dict; each dict pairs its child elements as key then
 * value, dropping an unpaired last one.
 */
package org.cocos2d.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.nodes.CCDirector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for cocos2d-android's PlistParser: reads an XML property list from the assets, each dict
 * into a map and any other value as its text.
 */
public class PlistParser {
	public static HashMap<String, Object> parse(String fileName) {
		try (InputStream in = CCDirector.openAsset(fileName)) {
			Element plist = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> root = (HashMap<String, Object>) value(elements(plist).get(0));
			return root;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read plist " + fileName, e);
		}
	}

	private static List<Element> elements(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Object value(Element e) {
		if (!e.getTagName().equals("dict")) {
			return e.getTextContent();
		}
		HashMap<String, Object> dict = new HashMap<String, Object>();
		List<Element> items = elements(e);
		for (int i = 0; i + 1 < items.size(); i += 2) {
			dict.put(items.get(i).getTextContent(), value(items.get(i + 1)));
		}
		return dict;
	}
}
