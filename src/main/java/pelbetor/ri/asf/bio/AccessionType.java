package pelbetor.ri.asf.bio;

/**
 * Enumeration of commonly used accession IDs for biological entities.
 * 
 *
 */
public enum AccessionType { REFSEQ, GENBANK, UNIPROT, REFSEQP, GENPEPT, IPI, PDB, ENTREZGENE, UNIGENE, GENE_NAME, OMIM, NCBI_TAXON, UNKNOWN }
