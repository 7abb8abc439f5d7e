package pelbetor.ri.blast;

import pelbetor.ri.util.ExtString;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class Hit implements Iterable<Hsp> {
	private Element hitEl;
	
	public Hit(Element hitEl) {
		this.hitEl = hitEl;
	}

	public int getHitNum() {
		return (int)ExtString.toDouble(hitEl.getChildText("Hit_num"));
	}

	public String getHitID() { return hitEl.getChildText("Hit_id"); }
	public String getHitDef() { return hitEl.getChildText("Hit_def"); }
	public String getHitAccession() { return hitEl.getChildText("Hit_accession"); }
	public int getHitLength() { return (int)ExtString.toDouble(hitEl.getChildText("Hit_len")); }
	
	public Element getHitEl() { return hitEl; }
	
	// ***********************
	//  Access to HSPs	
	// ***********************
	
	public List<Hsp> getHsps() {
		List<Element> hspEls = ExtXMLElement.getXPathElements(hitEl, "./Hit_hsps/Hsp");
		List<Hsp> hsps = new ArrayList<Hsp>();
		for (Element hspEl : hspEls) {
			hsps.add(new Hsp(hspEl));
		}
		return hsps;
	}

	/**
	 * Each iteration starts a new getHsps() call, so it re-runs the XPath query and builds new Hsp
	 * objects rather than reusing earlier ones.
	 */
	public Iterator<Hsp> iterator() {
		return getHsps().iterator();
	}
}
