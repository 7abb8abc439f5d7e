package pelbetor.ri.blast;

import pelbetor.ri.xml.ExtXMLElement;

import java.io.IOException;
import java.util.List;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.w3c.dom.Element;

/**
 * Holds the JDOM document of the current iteration of a blast run
 *
 */

public class BlastIterationRecord {
  private Document blastIterationDoc;

  /**
   * Construcor
   * @throws IOException
   */
  public BlastIterationRecord() throws IOException {
  }

  void entryReady(Element el) throws JDOMException {
    // Each call replaces the previous document, so only the latest iteration is held.
    blastIterationDoc = new Document((org.jdom.Element)(new DOMBuilder().build(el)).clone());
  }

  /**
   * get the query length of the blast search
   * @return int
   */
  public int getQuerylength() {
    // This throws if called before entryReady, because the document is still null.
    return ExtXMLElement.getXPathNumberValue(this.blastIterationDoc, "/Iteration/Iteration_query-len").intValue();
  }

  public List<org.jdom.Element> getHits(){
    String xPath = "/Iteration/Iteration_hits/Hit";
    List<org.jdom.Element> hits = ExtXMLElement.getXPathElements(this.blastIterationDoc, xPath);
    return hits;
  }

  String getRootFromHitDef(String hitDef){
    // Example: "(ABC#2) more text" gives "ABC".
    String[] hitDefFields = hitDef.split("\\s");
    String rootLot = hitDefFields[0].replace("(","").replace(")","");
    return rootLot.split("#")[0];
  }

  public Document getBlastIterationDocument() {
    return blastIterationDoc;
  }
}
