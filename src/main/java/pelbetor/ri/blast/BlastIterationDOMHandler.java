/*
 * Consumes selected elements of a BLAST XML stream that the SAX-DOM builder has turned into DOM
 * subtrees. wantDOM chooses which elements are built, and handleDOM reads each one. Header
 * elements fill a single BlastRunDetails kept for the whole parse. Each Iteration is copied into
 * the shared BlastIterationRecord, and every listener receives a new BlastResults over that copy
 * together with the details gathered so far.
 */
package pelbetor.ri.blast;

import pelbetor.ri.util.ExtString;

import com.devsphere.xml.saxdomix.SDXController;

import java.util.List;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX DOM handler that lets me grab a chunk of SAX stream and convert it into a JDOM document
 *
 */
public class BlastIterationDOMHandler implements SDXController {
  /**
   * Updated in place, and the same instance goes out with every result, so a listener that keeps
   * it sees later changes.
   */
  private BlastRunDetails blastRunDetails;

  /**
   * Overwritten at each Iteration. Each BlastResults wraps the document that is current when it is
   * built.
   */
  private BlastIterationRecord blastIterationRecord;
  private List<BlastListener> listeners;
  /**
   * Counts the Iteration elements handled.
   */
  private int entryCounter;
  @SuppressWarnings("unused")
  private Locator locator;
  @SuppressWarnings("unused")
  private double start;
  @SuppressWarnings("unused")
  private double average;

  public BlastIterationDOMHandler(BlastIterationRecord blastIterationRecord, List<BlastListener> listeners) {
    this.blastIterationRecord = blastIterationRecord;
    blastRunDetails = new BlastRunDetails();
    this.listeners = listeners;
    entryCounter = 0;
  }

  /**
   * Only these exact qualified names are built into DOM, matched via ExtString.anyIsEqual.
   * "Iteration" matches, but "Iteration_hits" arrives only as part of its enclosing Iteration
   * subtree.
   */
  public boolean wantDOM(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
    String[] qualifiedNames = {
      "BlastOutput_program",
      "BlastOutput_version",
      "BlastOutput_db",
      "BlastOutput_query-ID",
      "BlastOutput_query-def",
      "BlastOutput_query-len",
      "BlastOutput_param",
      "Iteration"
    };
    return ExtString.anyIsEqual(qualifiedNames, qualifiedName);
  }

  public void handleDOM(Element el) throws SAXException {
    String elName = el.getLocalName();

    // The record is updated before the listener loop, so every listener in this round gets results
    // from the same iteration.
    if (elName.equals("Iteration")) {
      entryCounter++;
      try {
        blastIterationRecord.entryReady(el);
        for (BlastListener blastListener : listeners) {
          blastListener.blastResultReceived(blastRunDetails, new BlastResults(blastIterationRecord.getBlastIterationDocument()));
        }
      } catch (JDOMException ex) {
        // Wrapping as SAXException stops the parse at the first JDOM failure.
        throw new SAXException("JDOM Exception", ex);
      }
    }

    /**
     * The following parts get the RunDetails, check everytime to see if changes have occurred
     */
    if(elName.equals("BlastOutput_program")){
      this.blastRunDetails.setBlastOutputProgram(el.getTextContent());
    }
    else if(elName.equals("BlastOutput_version")){
      this.blastRunDetails.setBlastOutputVersion(el.getTextContent());
    }
    else if(elName.equals("BlastOutput_db")){
      this.blastRunDetails.setBlastOutputDB(el.getTextContent());
    }
    else if(elName.equals("BlastOutput_query-ID")){
      this.blastRunDetails.setBlastOutputQueryID(el.getTextContent());
    }
    else if(elName.equals("BlastOutput_query-def")){
      this.blastRunDetails.setBlastOutputQueryDef(el.getTextContent());
    }
    else if(elName.equals("BlastOutput_query-len")){
      // The setter parses this text into an int.
      this.blastRunDetails.setBlastOutputQueryLength(el.getTextContent());
    }
    else if(elName.equals("BlastOutput_param")){
      // The DOM subtree is converted to JDOM, and a detached clone becomes the root of a new
      // Document. setParameters then reads that root's Parameters child.
      Document blastOutputParamDoc = new Document((org.jdom.Element)(new DOMBuilder().build(el)).clone());
      this.blastRunDetails.setParameters(blastOutputParamDoc);
    }
  }
}
