package pelbetor.ri.xml;

import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

/**
 * XPath helpers on a JDOM Document or Element as context.
 *
 */
public class ExtXMLElement {

	/**
	 * Returns the string value of the path, empty when nothing matches.
	 */
	public static String getXPathValue(Object context, String xPath) {
		try {
			return XPath.newInstance(xPath).valueOf(context);
		} catch (JDOMException e) {
			throw new IllegalArgumentException(xPath, e);
		}
	}

	/**
	 * Returns the number value of the path, NaN when nothing matches.
	 */
	public static Number getXPathNumberValue(Object context, String xPath) {
		try {
			return XPath.newInstance(xPath).numberValueOf(context);
		} catch (JDOMException e) {
			throw new IllegalArgumentException(xPath, e);
		}
	}

	/**
	 * Returns the elements the path selects.
	 */
	@SuppressWarnings("unchecked")
	public static List<Element> getXPathElements(Object context, String xPath) {
		try {
			return XPath.newInstance(xPath).selectNodes(context);
		} catch (JDOMException e) {
			throw new IllegalArgumentException(xPath, e);
		}
	}
}
