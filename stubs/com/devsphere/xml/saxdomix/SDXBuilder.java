/*
 * Stand-in for SAXDOMIX's SDXBuilder (com.devsphere.xml.saxdomix), which no registry here
 * serves: written from the project's callers.
 */
package com.devsphere.xml.saxdomix;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * Passes SAX events on to a handler, except that each element the controller wants is built, with
 * everything inside it, into a DOM element that goes to the controller's handleDOM when it closes.
 */
public class SDXBuilder implements ContentHandler, LexicalHandler {
    private ContentHandler handler;
    private SDXController controller;
    private Document document;
    /** The open element of the subtree being built, or null outside one. */
    private Node current;

    public SDXBuilder(ContentHandler handler, SDXController controller) {
        this.handler = handler;
        this.controller = controller;
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (current == null && !controller.wantDOM(uri, localName, qName, atts)) {
            handler.startElement(uri, localName, qName, atts);
            return;
        }
        if (document == null) {
            try {
                document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            } catch (ParserConfigurationException ex) {
                throw new SAXException(ex);
            }
        }
        // Made with createElementNS so that getLocalName() answers the name.
        Element element = document.createElementNS(null, qName);
        for (int i = 0; i < atts.getLength(); i++) {
            element.setAttribute(atts.getQName(i), atts.getValue(i));
        }
        if (current != null) {
            current.appendChild(element);
        }
        current = element;
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (current == null) {
            handler.endElement(uri, localName, qName);
            return;
        }
        Node closed = current;
        current = closed.getParentNode();
        if (current == null) {
            controller.handleDOM((Element) closed);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        if (current == null) {
            handler.characters(ch, start, length);
        } else {
            current.appendChild(document.createTextNode(new String(ch, start, length)));
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (current == null) {
            handler.ignorableWhitespace(ch, start, length);
        } else {
            characters(ch, start, length);
        }
    }

    public void processingInstruction(String target, String data) throws SAXException {
        if (current == null) {
            handler.processingInstruction(target, data);
        } else {
            current.appendChild(document.createProcessingInstruction(target, data));
        }
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        if (current != null) {
            current.appendChild(document.createComment(new String(ch, start, length)));
        }
    }

    public void setDocumentLocator(Locator locator) {
        handler.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        handler.startDocument();
    }

    public void endDocument() throws SAXException {
        handler.endDocument();
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        handler.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        handler.endPrefixMapping(prefix);
    }

    public void skippedEntity(String name) throws SAXException {
        handler.skippedEntity(name);
    }

    public void startDTD(String name, String publicId, String systemId) {}

    public void endDTD() {}

    public void startEntity(String name) {}

    public void endEntity(String name) {}

    public void startCDATA() {}

    public void endCDATA() {}
}
