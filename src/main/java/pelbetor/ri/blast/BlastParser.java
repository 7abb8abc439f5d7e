package pelbetor.ri.blast;

import pelbetor.ri.sax.AbstractSAXHandler;

import com.devsphere.xml.saxdomix.SDXBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Consumer class to follow the SAX/DOM/JDOM paradigm to parse blast
 *
 */

public class BlastParser {
  private List<BlastListener> listeners = new ArrayList<BlastListener>();

  /**
   * blank constructor
   */
  public BlastParser() {

  }

  /**
   * BlastParser with list of listeners
   * @param listeners List
   *  @see Blast#addListener
   */
  public BlastParser(List<BlastListener> listeners) {
    // The list is copied, so later changes to the caller's list have no effect. Null means no
    // listeners.
    this();
    if (listeners != null) {
      this.listeners.addAll(listeners);
    }
  }

  /**
   * Add a blast listener
   * @param listener BlastListener
   */
  public void addListener(BlastListener listener) {
    listeners.add(listener);
  }

  /**
   *
   * @param blastResults File
   * @throws IOException
   * @throws org.xml.sax.SAXException
   */
  public void parse(File blastResults) throws IOException, SAXException {
    Reader blastReader = new FileReader(blastResults);
    try {
      parse(blastReader);
    } finally {
      blastReader.close();
    }
  }

  /**
   * Here's where the action occurs
   * @param blastResults Reader
   * @throws IOException
   * @throws org.xml.sax.SAXException
   */
  public void parse(Reader blastResults) throws IOException, SAXException {
    // Each parse gets its own record and handler.
    BlastIterationRecord blastIterationRecord = new BlastIterationRecord();

    // Give the object to the DOM builder.
    BlastIterationDOMHandler blastIterationDOMHandler = new BlastIterationDOMHandler(blastIterationRecord, listeners);

    AbstractSAXHandler blastSAXHandler = new AbstractSAXHandler() {};

    // Create the SDX builder and give it the two handlers.
    SDXBuilder builder = new SDXBuilder(blastSAXHandler, blastIterationDOMHandler);

    // Create the SAX parser. Use JAXP and let it find the SAX driver.
    SAXParserFactory jaxpFactory = SAXParserFactory.newInstance();
    jaxpFactory.setValidating(false);
    // The parser is namespace-unaware, so wantDOM matches plain qualified names such as
    // "Iteration".
    jaxpFactory.setNamespaceAware(false);
    SAXParser saxParser = null;
    try {
      saxParser = jaxpFactory.newSAXParser();
    } catch (ParserConfigurationException ex) {
      throw new SAXException(ex);
    }

    // Get the newly created SAX driver.
    XMLReader xmlReader = saxParser.getXMLReader();

    // Make the builder the recipient of SAX events.
    xmlReader.setContentHandler(builder);

    // Make the builder the recipient of lexical events.
    xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", builder);

    // Do not read the DTD.
    xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    // Do not resolve external entities.
    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // setFeature throws if the parser does not recognise one of these features.
    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    // Listeners are called synchronously during this call, once per Iteration element.
    xmlReader.parse(new InputSource(blastResults));

  }
}
