/*
 * Collects the attributes of every element of one parsed document into a fresh UIParams, in
 * document order.
 */
package com.zaltalia.frame.ui;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an assets/frame-ui file; getUI gives the attributes of the file parsed last.
 */
public class UIHandler extends DefaultHandler {
	private UIParams ui;

	@Override
	public void startDocument() {
		ui = new UIParams();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Attributes are keyed by qualified name, so a name used on two elements is put twice.
		for (int i = 0; i < attributes.getLength(); i++) {
			ui.put(attributes.getQName(i), attributes.getValue(i));
		}
	}

	public UIParams getUI() {
		return ui;
	}
}
