/*
 * Reads Entrez Gene XML from standard input and, for each Entrezgene entry, prints one summary
 * line followed by one indented line per product commentary. The constructor does all the work. It
 * builds a printing listener and wraps it in an EntrezGeneXMLDomHandler, which SDXBuilder consults
 * to get a DOM tree for each Entrezgene subtree. It then sets up a non-validating,
 * namespace-unaware SAX parser and parses System.in. main() only constructs the object.
 */
package pelbetor.ri.gene;

import pelbetor.ri.sax.AbstractSAXHandler;
import pelbetor.ri.xml.ExtXMLElement;

import com.devsphere.xml.saxdomix.SDXBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class EntrezGene {
    public EntrezGene() throws Exception {

        List<EntrezGeneXMLListener> listeners = new ArrayList<EntrezGeneXMLListener>();
        // Called once per Entrezgene entry with a standalone document, so the absolute XPaths
        // below start at that entry's root.
        listeners.add(new EntrezGeneXMLListener() {
            public void entryReady(Document entryDoc) {
                String geneID = ExtXMLElement.getXPathValue(entryDoc, "/Entrezgene/Entrezgene_track-info/Gene-track/Gene-track_geneid");
                String geneSymbol = ExtXMLElement.getXPathValue(entryDoc, "/Entrezgene/Entrezgene_gene/Gene-ref/Gene-ref_locus");
                String geneName = ExtXMLElement.getXPathValue(entryDoc, "/Entrezgene/Entrezgene_gene/Gene-ref/Gene-ref_desc");
                String geneStatus = ExtXMLElement.getXPathValue(entryDoc, "/Entrezgene/Entrezgene_comments/Gene-commentary[Gene-commentary_heading='RefSeq Status']/Gene-commentary_label");
                // The ID is left-justified in 25 columns and the symbol in 10; the status label is
                // printed even when the XPath finds nothing.
                System.out.printf("%-25s %-10s %s [%s]\n", geneID, geneSymbol, geneName, "RefSeq Satus: " + geneStatus);
                List<Element> reseqEls = ExtXMLElement.getXPathElements(entryDoc,
                        "/Entrezgene/Entrezgene_locus/Gene-commentary/Gene-commentary_products/Gene-commentary");
                for (Element reseqEl : reseqEls) {
                    String accession = reseqEl.getChildText("Gene-commentary_accession");
                    // The double slash matches Seq-loc_int at any depth below the genomic
                    // coordinates, so nested intervals are all collected in document order.
                    List<Element> coordEls = ExtXMLElement.getXPathElements(reseqEl, "./Gene-commentary_genomic-coords//Seq-loc_int");
                    StringBuffer sb = new StringBuffer();
                    for (Element coordEl : coordEls) {
                        String start = ExtXMLElement.getXPathValue(coordEl, ".//Seq-interval_from");
                        String end = ExtXMLElement.getXPathValue(coordEl, ".//Seq-interval_to");
                        String strand = ExtXMLElement.getXPathValue(coordEl, ".//Na-strand/@value");
                        // Intervals come out as "[start, end strand]" joined by commas with no
                        // leading comma; a product with no intervals prints its accession followed
                        // by an empty list.
                        if (sb.length() > 0) sb.append(",");
                        sb.append("[" + start + ", " + end + " " + strand + "]");
                    }
                    System.out.printf("\t%-25s %s\n", accession, sb.toString());
                }
            }
        });

        EntrezGeneXMLDomHandler domHandler = new EntrezGeneXMLDomHandler(listeners);
        // An AbstractSAXHandler subclass with no overrides is passed as the SAX-side handler, and
        // domHandler decides which elements become DOM trees.
        SDXBuilder builder = new SDXBuilder(new AbstractSAXHandler() {}, domHandler);

        SAXParserFactory jaxpFactory = SAXParserFactory.newInstance();
        jaxpFactory.setValidating(false);
        jaxpFactory.setNamespaceAware(false);
        SAXParser saxParser = null;
        try {
            saxParser = jaxpFactory.newSAXParser();
        } catch (ParserConfigurationException ex) {
            // Rewrapping lets the constructor report configuration failures as SAXException.
            throw new SAXException(ex);
        }

        XMLReader xmlReader = saxParser.getXMLReader();
        xmlReader.setContentHandler(builder);
        // The builder is also the lexical handler, so it receives lexical events such as comments
        // along with content events.
        xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
        // These features stop the parser from loading an external DTD or resolving external
        // entities, so only the XML on standard input is read.
        xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.parse(new InputSource(System.in));
    }
    public static void main(String[] args) throws Exception {
        new EntrezGene();
    }
}
