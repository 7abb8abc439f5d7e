package pelbetor.ri.sax;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that ignores every event; subclasses handle the ones they need.
 *
 */
public abstract class AbstractSAXHandler extends DefaultHandler {
}
