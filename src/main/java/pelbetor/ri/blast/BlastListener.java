package pelbetor.ri.blast;

/**
 * Listener for return of each Blast() run
 *
 */

public interface BlastListener {
  /**
   * Returning a Blast Run
   * @param blastRunDetails BlastRunDetails
   * @param blastResults BlastResults
   */
  void blastResultReceived(BlastRunDetails blastRunDetails, BlastResults blastResults);

}
