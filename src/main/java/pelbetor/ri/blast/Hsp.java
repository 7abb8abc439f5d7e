package pelbetor.ri.blast;

import pelbetor.ri.util.ExtString;

import org.jdom.Element;

/**
 * Reads fields from one BLAST XML Hsp element. The int getters parse a double and truncate it, so
 * the sign is kept: "-2" gives -2.
 */
public class Hsp {
	private Element hspEl;

	public Hsp(Element hspEl) {
		this.hspEl = hspEl;
	}

	public int getHspNum() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_num")); }
	public double getHspBitScore() { return ExtString.toDouble(hspEl.getChildText("Hsp_bit-score")); }
	public double getHspScore() { return ExtString.toDouble(hspEl.getChildText("Hsp_score")); }
	/**
	 * Kept as a double because e-values are often tiny, such as 1e-50, and would truncate to 0.
	 */
	public double getHspEvalue() { return ExtString.toDouble(hspEl.getChildText("Hsp_evalue")); }
	public int getHspQueryFrom() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_query-from")); }
	public int getHspQueryTo() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_query-to")); }
	public int getHspHitFrom() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_hit-from")); }
	/**
	 * Frames can be negative for reverse-strand alignments, and the cast keeps that sign.
	 */
	public int getHspQueryFrame() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_query-frame")); }
	public int getHspHitFrame() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_hit-frame")); }
	public int getHspIdentity() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_identity")); }
	public int getHspPositive() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_positive")); }
	public int getHspAlignLength() { return (int)ExtString.toDouble(hspEl.getChildText("Hsp_align-len")); }
	public String getHspQuerySeq() { return hspEl.getChildText("Hsp_qseq"); }
	public String getHspHitSeq() { return hspEl.getChildText("Hsp_hseq"); }
	public String getHspMidline() { return hspEl.getChildText("Hsp_midline"); }
}
