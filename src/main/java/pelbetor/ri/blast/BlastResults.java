/*
 * Wraps the JDOM document of one BLAST iteration and answers queries through XPath over it.
 * getHits builds a Hit for each Hit element in document order. iterator walks a freshly built list
 * on every call.
 */
package pelbetor.ri.blast;

import pelbetor.ri.xml.ExtXMLElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class BlastResults implements Iterable<Hit> {
  private Document blastIterationDoc;


  public BlastResults(Document blastIterationDoc) {
    this.blastIterationDoc = blastIterationDoc;
  }

  public String getQueryDef() {
    return ExtXMLElement.getXPathValue(blastIterationDoc, "/Iteration/Iteration_query-def");
  }

  public int getQuerylength() {
    return ExtXMLElement.getXPathNumberValue(this.blastIterationDoc, "/Iteration/Iteration_query-len").intValue();
  }

  public List<Hit> getHits() {
    List<Element> hitEls = ExtXMLElement.getXPathElements(this.blastIterationDoc, "/Iteration/Iteration_hits/Hit");
    List<Hit> hits = new ArrayList<Hit>();
    for (Element hitEl : hitEls) {
      hits.add(new Hit(hitEl));
    }

    return hits;
  }

  /**
   * Only the hit's Hit_num is read from the given element. For example, number 3 selects
   * "/Iteration/Iteration_hits/Hit[Hit_num=3]/Hit_hsps/Hsp" in this document.
   */
  public List<Element> getHsps(Element hitEl) {
    int hitNum = ExtXMLElement.getXPathNumberValue(hitEl, "./Hit_num").intValue();
    return ExtXMLElement.getXPathElements(blastIterationDoc, "/Iteration/Iteration_hits/Hit[Hit_num=" + hitNum + "]/Hit_hsps/Hsp");
  }

  /**
   * Iterator method
   * @return Iterator
   */
  @Override
  public Iterator<Hit> iterator() {
    // Each call creates new Hit objects through getHits.
    return getHits().iterator();
  }
}
