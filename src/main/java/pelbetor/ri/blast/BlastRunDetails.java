/*
 * Holds run-level values from a BLAST XML header: program, version, database, query id, query
 * definition and query length. It also holds a map from each search parameter's name to its text.
 * The setters take raw element text, so the length is parsed on the way in.
 */
package pelbetor.ri.blast;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class BlastRunDetails {
  private String blastOutputProgram;
  private String blastOutputVersion;
  private String blastOutputDB;
  private String blastOutputQueryID;
  private String blastOutputQueryDef;
  /**
   * Stays 0 until setBlastOutputQueryLength is called.
   */
  private int blastOutputQueryLength;

  /**
   * Keys are child element names and values their text. A repeated name keeps the last value, and
   * repeated calls merge rather than replace.
   */
  private Map<String, String> parameters;


  public BlastRunDetails() {
    parameters = new HashMap<String, String>();
  }

  /**
   * The root must have a Parameters child, since JDOM's getChild returns null when it is missing
   * and the loop would then throw NullPointerException.
   */
  public void setParameters(Document blastOutputParamDoc) {
    for (Object parameterContent : blastOutputParamDoc.getRootElement().getChild("Parameters").getChildren()) {
      Element parameterEl = (Element) parameterContent;
      this.parameters.put(parameterEl.getName(), parameterEl.getText());
    }
  }

  public void setBlastOutputProgram(String blastOutputProgram) {
    this.blastOutputProgram = blastOutputProgram;
  }

  public void setBlastOutputVersion(String blastOutputVersion) {
    this.blastOutputVersion = blastOutputVersion;
  }

  public void setBlastOutputDB(String blastOutputDB) {
    this.blastOutputDB = blastOutputDB;
  }

  public void setBlastOutputQueryID(String blastOutputQueryID) {
    this.blastOutputQueryID = blastOutputQueryID;
  }

  public void setBlastOutputQueryDef(String blastOutputQueryDef) {
    this.blastOutputQueryDef = blastOutputQueryDef;
  }

  public void setBlastOutputQueryLength(String blastOutputQueryLength) {
    // new Integer parses decimal text, so "120" stores 120. Null or non-numeric text throws
    // NumberFormatException.
    this.blastOutputQueryLength = new Integer(blastOutputQueryLength);
  }

  public String getBlastOutputProgram() {
    return blastOutputProgram;
  }

  public String getBlastOutputVersion() {
    return blastOutputVersion;
  }

  public String getBlastOutputDB() {
    return blastOutputDB;
  }

  public String getBlastOutputQueryID() {
    return blastOutputQueryID;
  }

  public String getBlastOutputQueryDef() {
    return blastOutputQueryDef;
  }

  public int getBlastOutputQueryLength() {
    return blastOutputQueryLength;
  }
}
