/*
 * Builds a tree of android.sax listeners that mirrors the rss/channel/item path, then lets a SAX
 * parser stream the feed through it. The start of each item makes a new Message in a one-slot
 * array that all listeners share. Child text fills that Message's fields, and the end of the item
 * appends it, so messages keep document order.
 */
package com.norvario.montgomerycounty;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads an RSS 2.0 document into Messages: each item's title, link, description and pubDate.
 * android.sax builds the content handler, and any namespace-aware SAX parser drives it.
 */
public class AndroidSaxFeedParser extends BaseFeedParser {

	static final String RSS = "rss";

	public AndroidSaxFeedParser(String feedUrl) {
		super(feedUrl);
	}

	/**
	 * A document that can't be read or parsed, or an item with a bad link or date, becomes a
	 * RuntimeException.
	 */
	public List<Message> parse() {
		final List<Message> messages = new ArrayList<Message>();
		// A one-element array is used because anonymous listeners can only capture final locals,
		// yet they must swap the current item.
		final Message[] current = new Message[1];
		RootElement root = new RootElement(RSS);
		// Only items directly under rss/channel match; elements on any other path are ignored.
		Element item = root.getChild(CHANNEL).getChild(ITEM);
		item.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				current[0] = new Message();
			}
		});
		// The end listener fires after the child listeners have run, so each Message is complete
		// when it is added.
		item.setEndElementListener(new EndElementListener() {
			public void end() {
				messages.add(current[0]);
			}
		});
		item.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setTitle(body);
			}
		});
		item.getChild(LINK).setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setLink(body);
			}
		});
		item.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setDescription(body);
			}
		});
		// setDate accepts only the RSS form. A pubDate in any other form throws, and the catch
		// below wraps it again, so the whole parse fails rather than skipping that item.
		item.getChild(PUB_DATE).setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setDate(body);
			}
		});
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The android.sax handler matches elements by namespace and local name, which needs a
			// namespace-aware reader.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(root.getContentHandler());
			reader.parse(new InputSource(getInputStream()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return messages;
	}
}
