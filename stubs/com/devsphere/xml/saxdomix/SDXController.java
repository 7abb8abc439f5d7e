/*
 * Stand-in for SAXDOMIX's SDXController (com.devsphere.xml.saxdomix), which no registry here
 * serves: written from the project's callers.
 */
package com.devsphere.xml.saxdomix;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Decides which elements SDXBuilder builds into DOM subtrees, and receives each one when it closes.
 */
public interface SDXController {
    boolean wantDOM(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException;

    void handleDOM(Element element) throws SAXException;
}
