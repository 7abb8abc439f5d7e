/*
 * SDX controller that asks for a DOM tree only for elements whose qualified name is exactly
 * Entrezgene. Each delivered W3C element is converted to JDOM and passed as a separate Document to
 * every listener.
 */
package pelbetor.ri.gene;

import com.devsphere.xml.saxdomix.SDXController;

import java.util.List;

import org.jdom.Document;
import org.jdom.input.DOMBuilder;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EntrezGeneXMLDomHandler implements SDXController {
    private List<EntrezGeneXMLListener> listeners;
    public EntrezGeneXMLDomHandler(List<EntrezGeneXMLListener> listeners) {
        this.listeners = listeners;
    }
    public boolean wantDOM(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
        return (qualifiedName != null && qualifiedName.equals("Entrezgene"));
    }
    public void handleDOM(Element element) throws SAXException {
        if (listeners != null) {
            for (EntrezGeneXMLListener listener : listeners) {
                // Conversion and cloning happen once per listener, so each listener gets its own
                // document and changes by one listener are not seen by another.
                listener.entryReady(new Document((org.jdom.Element)(new DOMBuilder().build(element).clone())));
            }
        }
    }
}
