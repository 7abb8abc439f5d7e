/*
 * Callback that receives one JDOM document for each complete Entrezgene entry.
 */
package pelbetor.ri.gene;

import org.jdom.Document;

public interface EntrezGeneXMLListener {
    public void entryReady(Document entryDoc);
}
