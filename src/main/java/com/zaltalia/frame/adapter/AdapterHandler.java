/*
 * Fills a fresh ADP from the item elements of each parsed document; other elements are ignored.
 */
package com.zaltalia.frame.adapter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an adapter file of &lt;item key="..." method="..."/&gt; elements. One handler serves
 * many files: getADP gives the mapping of the file parsed last.
 */
public class AdapterHandler extends DefaultHandler {
	private ADP adp;

	@Override
	public void startDocument() {
		adp = new ADP();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("item".equals(qName)) {
			// A missing key or method attribute is stored as null, since getValue returns null for
			// it.
			adp.put(attributes.getValue("key"), attributes.getValue("method"));
		}
	}

	public ADP getADP() {
		return adp;
	}
}
