/*
 * SAX handler that turns a log settings document into LogConfigItem objects, one per logprint
 * element. Each item takes its name from that element's first attribute and its two flags from the
 * text of isprint and iswrite elements. startDocument creates the list, startElement and
 * endElement track the current element and item, and characters applies text to the current item.
 * Logger.loadSettings reads the list after parsing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common.log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class LogConfigHandler extends DefaultHandler {

    /**
     * Name of the most recently started element. It is cleared at every end tag, so text after a
     * closing tag is ignored.
     */
    private String currentElement = null;

    /**
     * Null until startDocument runs, so getItems returns null before any parse; each new document
     * replaces the list.
     */
    private List<LogConfigItem> items = null;
    private LogConfigItem currentItem = null;

    /**
     * @return the items
     */
    public final List<LogConfigItem> getItems() {
        return items;
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        // Text counts as true only for the letters "true" in any case; surrounding whitespace or
        // any other text gives false. If one text node arrives in several chunks, each chunk
        // overwrites the flag, so the last chunk decides. An isprint or iswrite outside a logprint
        // element throws NullPointerException because currentItem is null.
        if (currentElement != null) {
            String content = new String(ch, start, length);

            boolean value = Boolean.parseBoolean(content);
            if ("isprint".equals(currentElement)) {
                currentItem.setPrintEnabled(value);
            }
            if ("iswrite".equals(currentElement)) {
                currentItem.setWriteEnabled(value);
            }

        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Matching is on localName, falling back to qName when the parser is not namespace-aware; the
        // first attribute must exist or getValue returns null and trim throws.
        if (localName == null || localName.length() == 0) localName = qName;
        if ("logprint".equals(localName)) {
            currentItem = new LogConfigItem();
            currentItem.setName(attributes.getValue(0).trim());
        }
        currentElement = localName;
    }

    @Override
    public final void startDocument() throws SAXException {
        items = new ArrayList<LogConfigItem>();
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName == null || localName.length() == 0) localName = qName;
        // An item is added each time a logprint closes, so two logprint elements with the same
        // name yield two items, and the later one wins in Logger.loadSettings.
        if ("logprint".equals(localName)) {
            this.items.add(this.currentItem);
            currentItem = null;
        }
        currentElement = null;
    }
}
