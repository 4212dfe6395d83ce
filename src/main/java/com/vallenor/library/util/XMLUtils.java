package com.vallenor.library.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Text of XML attributes and elements as the decoders store it.
 */
public class XMLUtils {
	/**
	 * Trimmed, with each run of white space (indentation, line breaks) made one space.
	 */
	public static String getFromXML(String value) {
		return value.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Trimmed, keeping the line breaks and spacing inside the text.
	 */
	public static String getPreformattedFromXML(String value) {
		return value.replace("\r\n", "\n").trim();
	}

	/**
	 * Text of the first child element named tagName, or null when there is none.
	 */
	public static String getFirstChildrenValue(Element element, String tagName) {
		if (element != null) {
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(node.getNodeName())) {
					return node.getTextContent();
				}
			}
		}
		return null;
	}
}
