/*
 * Computes nearest-neighbour thermodynamic values for RNA or DNA duplexes: enthalpy, entropy, free
 * energy and melting temperature. It also searches RNA sequences for the lowest-energy hairpin.
 * String entry points and convenience overloads build the second strand when it is missing and
 * hand off to dG or Tm. Those call thermParameters, which pads the strands to equal length, adds
 * the initiation and correction terms, and sums one table lookup per adjacent base pair via getNN.
 * The hairpin search scores each candidate with getRNA_Hairpin_dG, which adds a stem energy from
 * dG to loop terms. All lookups read the static four-dimensional tables that the static
 * initializer fills and mirrors when the class loads.
 */
package pelbetor.ri.asf.bio;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Every method of the outer class is static; the nested Hairpin is the only type with instance
 * state, and it carries hairpin search results.
 */
public class ThermodynamicCalculator {

    /**
     * Type codes choose the parameter tables and correction branches; the string entry points
     * parse them from text, so "0" selects RNA and "1" selects DNA.
     */
    public static final int RNA = 0;
    public static final int DNA = 1;

    // Positional indices for nucleotides. Note these do not match the ASCII
    // codes for the actual single-character representation of these characters...

    public static final int A = 0;
    public static final int C = 1;
    public static final int G = 2;
    public static final int T = 3;
    /**
     * getNN and getNIndex give this index to any unrecognised character; no table entry is ever
     * written with index 4, so every lookup involving N reads zero.
     */
    public static final int N = 4;
    public static final int X = 5; // placeholder for a position without a complement

    /**
     * Size of each table dimension; only indices 0 through 5 are written or produced by the index
     * mappers, so higher slots stay zero.
     */
    private static final int N_TOTAL = 15;

    /**
     * Formats with at most two fraction digits, e.g. 1.234 becomes "1.23"; tmFormat keeps one,
     * e.g. 65.47 becomes "65.5".
     */
    private static DecimalFormat freeEnergyFormat = new DecimalFormat("#.##");
    private static DecimalFormat tmFormat = new DecimalFormat("#.#");

    /**
     * String entry point for free energy: it wraps the strands in NASequence, parses the type
     * code, and returns the result of dG unchanged, in cal/mol at the given Kelvin temperature.
     */
    public static double calculateDG (String senseStrand, String compStrand, boolean unimolecular, double temperature, String type) {
        NASequence senseStrandNA = new NASequence(senseStrand);
        NASequence compStrandNA = null;

        // A null or empty complement means the caller wants the sense strand's reverseComplement()
        // as the partner strand.
        if (compStrand != null && compStrand.length() != 0) {
            compStrandNA = new NASequence(compStrand);
        } else {
            compStrandNA = senseStrandNA.reverseComplement();
        }

        // Integer.parseInt throws NumberFormatException for non-numeric type text; a number other
        // than 0 or 1 makes every term in thermParameters zero, so dG returns 0.
        return dG(senseStrandNA, compStrandNA, unimolecular, temperature, Integer.parseInt(type));
    }

    /**
     * String entry point for melting temperature; it fills in the partner strand and parses the
     * type exactly as calculateDG does, with concentration in place of temperature.
     */
    public static double calculateTm (String senseStrand, String compStrand, boolean unimolecular, double concentration, String type) {
        NASequence senseStrandNA = new NASequence(senseStrand);
        NASequence compStrandNA = null;

        if (compStrand != null && compStrand.length() != 0) {
            compStrandNA = new NASequence(compStrand);
        } else {
            compStrandNA = senseStrandNA.reverseComplement();
        }

        return Tm(senseStrandNA, compStrandNA, unimolecular, concentration, Integer.parseInt(type));
    }

    /*
     * ----------------------------------------------------------------------------------------------------
     * MAIN CALCULATION METHODS
     * ----------------------------------------------------------------------------------------------------
     */

    public static double dG (NASequence senseStrand, NASequence compStrand, boolean unimolecular, double temperature, int type) {
        double enthalpy;
        double entropy;
        double freeEnergy;

        // Index 0 holds enthalpy in cal/mol, already scaled from kcal, and index 1 holds entropy
        // in cal/(mol·K), so the temperature must be in Kelvin for the units to match.
        double[] thermParams = thermParameters(senseStrand, compStrand, unimolecular, type);

        enthalpy = thermParams[0];
        entropy = thermParams[1];

        // G = H - TS
        freeEnergy = enthalpy - (temperature) * entropy;

        // The result is in cal/mol; getRNA_Hairpin_dG divides it by 1000 to get kcal/mol.
        return freeEnergy;
    }

    /**
     * Single-sequence overloads pair the sequence with its reverseComplement(); this one and the
     * dG_RNA and dG_DNA two-argument forms default to unimolecular, which skips the initiation
     * terms.
     */
    public static double dG (NASequence sequence, double temperature, int type) {
        return dG(sequence, sequence.reverseComplement(), true, temperature, type);
    }

    public static double dG (NASequence sequence, double temperature, int type, boolean unimolecular) {
        return dG(sequence, sequence.reverseComplement(), unimolecular, temperature, type);
    }

    public static double dG (NASequence sequence, boolean unimolecular, double temperature, int type) {
        return dG(sequence, sequence.reverseComplement(), unimolecular, temperature, type);
    }

    public static double dG_RNA (NASequence sequence, double temperature) {
        return dG(sequence, sequence.reverseComplement(), true, temperature, RNA);
    }

    public static double dG_RNA (NASequence sequence, double temperature, boolean unimolecular) {
        return dG(sequence, sequence.reverseComplement(), unimolecular, temperature, RNA);
    }

    public static double dG_DNA (NASequence sequence, double temperature) {
        return dG(sequence, sequence.reverseComplement(), true, temperature, DNA);
    }

    public static double dG_DNA (NASequence sequence, double temperature, boolean unimolecular) {
        return dG(sequence, sequence.reverseComplement(), unimolecular, temperature, DNA);
    }

    /**
     * Returns only the enthalpy part of thermParameters, in cal/mol, built from the same strand
     * pairing as dG.
     */
    public static double dH (NASequence sequence, boolean unimolecular, double temperature, int type) {
        double[] thermParams = thermParameters(sequence, sequence.reverseComplement(), unimolecular, type);
        return thermParams[0];
    }

    public static double dH (NASequence senseStrand, NASequence compStrand, boolean unimolecular, double temperature, int type) {
        double[] thermParams = thermParameters(senseStrand, compStrand, unimolecular, type);
        return thermParams[0];
    }

    /**
     * Returns only the entropy part of thermParameters, in cal/(mol·K); no scaling is applied to
     * it.
     */
    public static double dS (NASequence sequence, boolean unimolecular, double temperature, int type) {
        double[] thermParams = thermParameters(sequence, sequence.reverseComplement(), unimolecular, type);
        return thermParams[1];
    }

    public static double dS (NASequence senseStrand, NASequence compStrand, boolean unimolecular, double temperature, int type) {
        double[] thermParams = thermParameters(senseStrand, compStrand, unimolecular, type);
        return thermParams[1];
    }

    /*
     * ----------------------------------------------------------------------------------------------------
     * TEMPERATURE (TM)
     * ----------------------------------------------------------------------------------------------------
     */

    public static double Tm (NASequence senseStrand, NASequence compStrand, boolean unimolecular, double concentration, int type) {
        double enthalpy;
        double entropy;
        double T;

        // The enthalpy and entropy come from the same thermParameters call as dG, so the
        // initiation and correction terms match the free energy result.
        double[] thermParams = thermParameters(senseStrand, compStrand, unimolecular, type);

        enthalpy = thermParams[0];
        entropy = thermParams[1];

        double TMinv;

        // Strands that pass isSelfComplementary use the total concentration directly; all other
        // pairs use a quarter of it. For example, 0.0001 becomes ln(0.000025) in the second
        // branch.
        if (isSelfComplementary(senseStrand, compStrand)) {
            TMinv = R / enthalpy * Math.log(concentration) + entropy / enthalpy;
        } else {
            TMinv = R / enthalpy * Math.log(concentration / 4) + entropy / enthalpy;
        }

        // 1/TMinv is the melting temperature in Kelvin; subtracting 273.15 returns degrees
        // Celsius.
        T = (1 / TMinv) - 273.15;

        return T;
    }

    /**
     * Unlike the single-sequence dG overloads, these Tm shortcuts default to bimolecular (false),
     * so the RNA initiation entropy is included.
     */
    public static double Tm (NASequence sequence, double concentration, int type) {
        return Tm(sequence, sequence.reverseComplement(), false, concentration, type);
    }

    public static double Tm (NASequence sequence, boolean unimolecular, double concentration, int type) {
        return Tm(sequence, sequence.reverseComplement(), unimolecular, concentration, type);
    }

    public static double Tm_RNA (NASequence sequence, double concentration) {
        return Tm(sequence, sequence.reverseComplement(), false, concentration, RNA);
    }

    public static double Tm_DNA (NASequence sequence, double concentration) {
        return Tm(sequence, sequence.reverseComplement(), false, concentration, DNA);
    }

    /*
     * ----------------------------------------------------------------------------------------------------
     * UTILITY METHODS
     * ----------------------------------------------------------------------------------------------------
     */

    public static void main (String[] args) {
        try {

            // Exercises Tm, dG and the raw parameters on one RNA sequence paired with its reverse
            // complement, at concentration 0.0001 and 310.15 K (37 °C); only the free energy is
            // printed.
            NASequence s1 = new NASequence("CCGCGCCTCGGGACAATTATA");
            NASequence s2 = new NASequence("CCGCGCCTCGGGACAATTATA").reverseComplement();

            // test Tm
            double tm = Tm(s1, s2, false, 0.0001, RNA);

            // test dG at 37 degrees celsius
            double dG = dG(s1, s2, false, 310.15, RNA);
            System.out.println(dG);

            // test
            double dH = thermParameters(s1, s2, false, RNA)[0];
            double dS = thermParameters(s1, s2, false, RNA)[1];

        } catch (Exception ex) {

        }
    }

    /*
     * ----------------------------------------------------------------------------------------------------
     * HAIRPIN CALCULATION Returns the lowest free energy RNA hairpin found in
     * windows of the given size across the sequence, or an empty hairpin if the
     * window is longer than the sequence
     * ----------------------------------------------------------------------------------------------------
     */

    public static Hairpin optimalRNAHairpin (NASequence sequence, int window, int minLoopSize, int maxLoopSize) {
        int seqLength = sequence.length();
        Hairpin optimalHairpin = null;

        // A window longer than the sequence yields an empty Hairpin, whose free energy is NaN and
        // whose coordinates are 0.
        if (window > seqLength) {
            return new Hairpin();
        }

        // The first window covers subSequence(1, window + 1) and seeds the best result before the
        // scan starts.
        optimalHairpin = optimalRNAHairpin((NASequence) sequence.subSequence(1, window + 1), minLoopSize, maxLoopSize);
        // Start positions run from 2 to seqLength - window + 1. For example, length 10 with window
        // 4 scans starts 1 through 7, seven windows in all.
        for (int i = 2; i <= seqLength - window + 1; i++) {
            int start = i;
            int end = start + window;
            if (end <= seqLength + 1) {
                Hairpin subOptimalHairpin = optimalRNAHairpin((NASequence) sequence.subSequence(start, end), minLoopSize, maxLoopSize);
                // A window replaces the current best only if it is strictly lower, so ties keep
                // the earlier window; comparisons involving NaN are false, so a NaN window never
                // replaces a result.
                if (subOptimalHairpin.getFreeEnergy() < optimalHairpin.getFreeEnergy()) {
                    optimalHairpin = subOptimalHairpin;
                }
            }
        }

        return optimalHairpin;
    }

    /**
     * Sets a minimum loop size of 0 and a maximum of the full length, so every loop size is tried;
     * loops shorter than 3 score NaN in getRNA_Hairpin_dG.
     */
    public static Hairpin optimalRNAHairpin (NASequence sequence) {
        return optimalRNAHairpin(sequence, 0, sequence.length());
    }

    public static Hairpin optimalRNAHairpin (NASequence sequence, int minLoopSize, int maxLoopSize) {
        // NaN marks "no candidate yet"; while optimal_dG is NaN, the next in-range pair is taken
        // whatever its value, so the first non-NaN score ends up as the seed.
        double optimal_dG = Double.NaN;
        int length = sequence.length();
        int optimalStartCoord = 0;
        int optimalEndCoord = 0;

        for (int i = 1; i <= length; i++) {
            for (int j = i + 1; j <= length; j++) {
                int loopSize = j - i - 1;
                // Only pairs whose enclosed loop j - i - 1 lies within [minLoopSize, maxLoopSize]
                // are scored. For example, in length 5 with a minimum of 3, only (1,5) qualifies.
                if (minLoopSize >= 0 && (loopSize >= minLoopSize && loopSize <= maxLoopSize)) {
                    double dG = getRNA_Hairpin_dG(sequence, i, j);
                    if (Double.isNaN(optimal_dG)) {
                        optimal_dG = dG;
                        optimalStartCoord = i;
                        optimalEndCoord = j;
                    } else if (!Double.isNaN(dG) && dG < optimal_dG) {
                        optimal_dG = dG;
                        optimalStartCoord = i;
                        optimalEndCoord = j;
                    }
                }
            }
        }

        // If no pair qualified, the Hairpin has coordinates 0 and 0, a loop size of -1 and a NaN
        // free energy.
        return new Hairpin(sequence, optimalStartCoord, optimalEndCoord, optimal_dG);
    }

    /*
     * ----------------------------------------------------------------------------------------------------
     * HAIRPIN CALCULATION Calculate the free energy for a given RNA hairpin
     * closed by the bases at close5 and close3. Sequence coordinates: the first
     * base in the sequence has an index of 1
     * ----------------------------------------------------------------------------------------------------
     */
    public static double getRNA_Hairpin_dG (NASequence sequence, int close5, int close3) {
        // A hairpin stem is folded within a single strand, so no bimolecular initiation terms are
        // added to the stem energy.
        boolean unimolecular = true;
        double dG_stem = 0.0;
        double dG_loop = 0.0;

        // Swapping makes the argument order irrelevant; equal coordinates cannot close a loop and
        // give NaN.
        if (close5 > close3) {
            int temp = close5;
            close5 = close3;
            close3 = temp;
        } else if (close3 == close5) {
            return Double.NaN;
        }

        // This is the number of unpaired bases between the two closing bases. For example,
        // close5=3 and close3=8 gives a loop of 4.
        int length = close3 - close5 - 1;
        String seqStr = sequence.toString();

        // The sense side runs from the start up to close5, and the complementary side runs from
        // close3 onward; dG then pairs these two pieces as a duplex.
        NASequence stemSenseStrand = (NASequence) sequence.subSequence(1, close5 + 1);
        NASequence stemCompStrand = (NASequence) sequence.subSequence(close3);

        int senseLen = stemSenseStrand.length();
        int compLen = stemCompStrand.length();
        // The shorter stem side is padded with Xs at its end away from the closing pair so both
        // sides have equal length before scoring.
        if (senseLen > compLen) {
            stemCompStrand = (NASequence) stemCompStrand.append(getXs(senseLen - compLen));
        } else if (compLen > senseLen) {
            stemSenseStrand = (NASequence) stemSenseStrand.prepend(getXs(compLen - senseLen));
        }

        // The stem is scored at 310.15 K and divided by 1000 to convert from cal/mol to kcal/mol,
        // the unit of the loop constants below.
        dG_stem = dG(stemSenseStrand, stemCompStrand, unimolecular, 310.15, RNA) / 1000;

        // Loops of fewer than 3 bases score NaN, which the hairpin search then treats as having no
        // value.
        if (length < 3) {
            return Double.NaN;
        }

        // Loop initiation: loops of up to 9 bases have a constant value
        // independent of size, larger loops grow logarithmically
        switch (length) {
        // Triloops get their initiation value, plus 1.4 if every loop base is C, and return before
        // the terminal mismatch and bonus terms.
        case 3:
            dG_loop += 5.7;

            boolean polyC = true;
            // getSeqChar's bounds check shows that atPosition counts from 0, so positions close5
            // through close3 - 2 are the loop bases of the 1-based coordinates.
            for (int i = close5; i < close3 - 1; i++) {
                if (sequence.atPosition(i) != 'C') {
                    polyC = false;
                    break;
                }
            }

            if (polyC) {
                dG_loop += 1.4;
            }

            return dG_stem + dG_loop;
        case 4:
            dG_loop += 5.6;
            break;
        case 5:
            dG_loop += 5.6;
            break;
        case 6:
            dG_loop += 5.4;
            break;
        case 7:
            dG_loop += 5.9;
            break;
        case 8:
            dG_loop += 5.6;
            break;
        case 9:
            dG_loop += 6.4;
            break;
        default:
            // Loops above 9 grow with the log of size / 9. For example, length 18 gives 6.4 +
            // 1.0785 × ln 2 ≈ 7.15 kcal/mol.
            dG_loop += 6.4 + (1.75 * R * 310.15 / 1000) * Math.log(length / 9.0);

        }

        // Converted to 0-based positions: c5 and c3 are the closing bases, c5f1 and c3r1 are the
        // first and last loop bases, and c5r1 and c5r2 are the two bases before c5. Positions off
        // the sequence read as '-', which getNIndex maps to N, so those lookups read zero.
        char c5 = getSeqChar(sequence, close5 - 1);
        char c5f1 = getSeqChar(sequence, close5);
        char c5r1 = getSeqChar(sequence, close5 - 2);
        char c5r2 = getSeqChar(sequence, close5 - 3);
        char c3 = getSeqChar(sequence, close3 - 1);
        char c3r1 = getSeqChar(sequence, close3 - 2);

        // Terminal mismatch for loops larger than a triloop
        dG_loop += rna_dG[getNIndex(c5)][getNIndex(c5f1)][getNIndex(c3)][getNIndex(c3r1)];

        // Bonus for a UU or GA first mismatch
        if ((c5f1 == 'T' && c3r1 == 'T') || (c5f1 == 'G' && c3r1 == 'A')) {
            dG_loop -= 0.8;
        }

        // Bonus for a GU closing pair preceded by two Gs
        if (c5 == 'G' && c3 == 'T' && c5r1 == 'G' && c5r2 == 'G') {
            dG_loop -= 2.2;
        }

        // Homopolymer-C loops
        if (c5f1 == 'C' && c3r1 == 'C') {
            boolean polyC = true;
            for (int i = close5; i < close3 - 1; i++) {
                if (sequence.atPosition(i) != 'C') {
                    polyC = false;
                    break;
                }
            }

            if (polyC) {
                // A homopolymer-C loop adds 0.3 per base plus 1.6. For example, a 5-base C loop
                // adds 3.1 kcal/mol.
                dG_loop += (0.3 * length + 1.6);
            }
        }

        return dG_stem + dG_loop;
    }

    /**
     * Returns '-' for positions outside 0..length-1 instead of throwing, so context lookups near
     * the sequence ends stay in range.
     */
    private static char getSeqChar (NASequence sequence, int position) {
        if (position >= 0 && position < sequence.length()) {
            return sequence.atPosition(position);
        }

        return '-';
    }

    // Returns the highest Tm of the sequence against itself over all offsets;
    // the padding X means "no complement"
    public static double getMaxCompTm (NASequence sequence, double concentration, int type) {
        // NaN marks "no value yet"; a sequence of length 0 skips both loops and returns NaN.
        NASequence construct;
        double tm = Double.NaN;

        // The first pass shifts the sense copy by prepending i Xs, from length - 1 down to 0.
        // Shift 0 is the plain sequence against itself.
        for (int i = sequence.length() - 1; i >= 0; i--) {
            construct = (NASequence) sequence.prepend(getXs(i));
            double offsetTm = Tm(construct, sequence, false, concentration, type);
            // Once tm is seeded, a NaN offset value never replaces it, because offsetTm > tm is
            // false for NaN.
            tm = Double.isNaN(tm) || offsetTm > tm ? offsetTm : tm;
        }

        // The second pass shifts the other way by appending Xs to the complementary copy; shift 0
        // is not repeated.
        for (int i = 1; i < sequence.length(); i++) {
            construct = (NASequence) sequence.append(getXs(i));
            double offsetTm = Tm(sequence, construct, false, concentration, type);
            tm = Double.isNaN(tm) || offsetTm > tm ? offsetTm : tm;
        }

        return tm;
    }

    /*
     * ----------------------------------------------------------------------------------------------------
     * PRIVATE METHODS
     * ----------------------------------------------------------------------------------------------------
     */

    private static double[] thermParameters (NASequence senseStrand, NASequence compStrand, boolean unimolecular, int type) {
        // Returns {enthalpy in cal/mol, entropy in cal/(mol·K)}. Callers read index 0 or 1 and
        // rely on that order.
        double[] thermParams = new double[2];
        double enthalpy = 0.0;
        double entropy = 0.0;

        int senseLen = senseStrand.length();
        int compLen = compStrand.length();

        // Add 'xs' to align corresponding nucleotides for offsets
        if (senseLen > compLen) {
            // Pads the shorter strand so both have the same length: the complement gets Xs in
            // front, the sense strand gets Xs at the end. Xs read as N in getNN, so those stacks
            // add zero.
            compStrand = (NASequence) compStrand.prepend(getXs(senseLen - compLen));
        } else if (compLen > senseLen) {
            senseStrand = (NASequence) senseStrand.append(getXs(compLen - senseLen));
        }

        // Only bimolecular duplexes pay the initiation terms; the RNA entropy initiation is -10.8
        // and every other initiation value is zero.
        if (!unimolecular) {
            // Initiation terms for bimolecular duplex formation
            enthalpy += init_dH(senseStrand, compStrand, type);
            entropy += init_dS(senseStrand, compStrand, type);
        }

        // Corrections are computed on the padded strands, so a padded end is what corr_dH inspects
        // for the terminal penalty.
        enthalpy += corr_dH(senseStrand, compStrand, type);
        entropy += corr_dS(senseStrand, compStrand, type);

        // Walks each adjacent pair. For example, RNA sense "GC" with complement "GC" gives one
        // step with sense codes [2,1] and complement codes [2,1], read at rna_dH[2][1][1][2] =
        // -14.2 and rna_dS = -34.9.
        for (int i = 1; i <= senseStrand.length() - 1; i++) {
            int[] senseNNCodes = getNN(senseStrand, i);
            // The complement is read from its far end, so sense position i - 1 lines up with
            // complement position length - i.
            int[] compNNCodes = getNN(compStrand, compStrand.length() - i);

            double dH;
            double dS;
            switch (type) {
            case RNA:
                // The index order is [sense 5'][sense 3'][partner of sense 5'][partner of sense
                // 3'], which is why the complement codes are used in reverse.
                dH = rna_dH[senseNNCodes[0]][senseNNCodes[1]][compNNCodes[1]][compNNCodes[0]];
                dS = rna_dS[senseNNCodes[0]][senseNNCodes[1]][compNNCodes[1]][compNNCodes[0]];
                break;
            case DNA:
                dH = dna_dH[senseNNCodes[0]][senseNNCodes[1]][compNNCodes[1]][compNNCodes[0]];
                dS = dna_dS[senseNNCodes[0]][senseNNCodes[1]][compNNCodes[1]][compNNCodes[0]];
                break;
            // An unknown type contributes nothing per stack; together with the zero corrections,
            // the totals come out as 0.
            default:
                dH = 0.0;
                dS = 0.0;
                break;
            }

            enthalpy += dH;
            entropy += dS;
        }

        // The enthalpy is converted from KCal/M to Cal/M
        // The entropy stays in Cal/M.deg
        thermParams[0] = enthalpy * 1000.0;
        thermParams[1] = entropy;

        return thermParams;
    }

    private static int[] getNN (NASequence sequence, int start) {
        // start is the 1-based index of the second base of the pair, so it must lie in
        // 1..length-1; anything else throws IndexOutOfBoundsException.
        if (start < 1 || start > sequence.length() - 1) {
            throw new IndexOutOfBoundsException("Index out of range: " + start);
        }

        char s1 = sequence.atPosition(start - 1);
        char s2 = sequence.atPosition(start);

        int[] nn = new int[2];

        // Matching is case-sensitive and treats U as T; lowercase letters and X fall to the
        // default and become N, unlike getNIndex, which upper-cases first and maps X to its own
        // index.
        switch (s1) {
        case 'A':
            nn[0] = A;
            break;
        case 'C':
            nn[0] = C;
            break;
        case 'G':
            nn[0] = G;
            break;
        case 'T':
        case 'U':
            nn[0] = T;
            break;
        default:
            nn[0] = N;
            break;
        }

        switch (s2) {
        case 'A':
            nn[1] = A;
            break;
        case 'C':
            nn[1] = C;
            break;
        case 'G':
            nn[1] = G;
            break;
        case 'T':
        case 'U':
            nn[1] = T;
            break;
        default:
            nn[1] = N;
            break;
        }

        return nn;
    }

    /**
     * Initiation constants, in the same units as the tables: kcal/mol for dH and cal/(mol·K) for
     * dS.
     */
    public static final double rna_init_dH = 0;
    public static final double rna_init_dS = -10.8;

    /**
     * Adds rna_init_dH only for RNA, which is zero, so the result is 0.0 for every type.
     */
    private static double init_dH (NASequence senseStrand, NASequence compStrand, int type) {
        double init = 0.0;
        switch (type) {
        case RNA:
            init += rna_init_dH;
            break;
        default:
            break;
        }

        return init;
    }

    /**
     * Only RNA adds an initiation entropy; DNA and unknown types return 0.0.
     */
    private static double init_dS (NASequence senseStrand, NASequence compStrand, int type) {
        double init = 0.0;
        switch (type) {
        case RNA:
            init += rna_init_dS;
            break;
        case DNA:
            break;
        default:
            break;
        }

        return init;
    }

    private static double corr_dH (NASequence senseStrand, NASequence compStrand, int type) {
        double init = 0.0;

        // Prepare the first and last bps for comparison
        char s1 = Character.toUpperCase(senseStrand.atPosition(0));
        // The last character of the complement, after padding, pairs with the sense strand's first
        // character.
        char cn_1 = Character.toUpperCase(compStrand.atPosition(compStrand.length() - 1));

        switch (type) {
        case RNA:
            init += 0.0;
            break;
        case DNA:
            // Terminal A/U penalty
            if (s1 == 'T' && cn_1 == 'A') {
                // The value is in kcal/mol, as the tables are, so it becomes 400 cal/mol after
                // thermParameters scales the total by 1000.
                init += 0.4; // no dS for dH component of pernalty though
            }
            break;
        default:
            break;
        }

        return init;
    }

    private static double corr_dS (NASequence senseStrand, NASequence compStrand, int type) {
        double init = 0.0;

        switch (type) {
        case RNA:
            // Symmetry correction
            init += 0.0;
            // Self-complementary RNA duplexes lose 1.4 cal/(mol·K) of entropy; the test compares
            // lengths and then asks the sense strand.
            init += (isSelfComplementary(senseStrand, compStrand)) ? -1.4 : 0.0;
            break;
        case DNA:
            // Corrections for duplexes containing G-C pairs and for all A-T duplexes
            if (countBP(senseStrand, compStrand, "GC") > 0) {
                init += -5.9;
            }
            // The "AT" count equals the length only when every aligned position is A-T or T-A; U
            // is not counted here.
            if (countBP(senseStrand, compStrand, "AT") == senseStrand.length()) {
                init += -9.0;
            }
            break;
        default:
            break;
        }

        return init;
    }

    /**
     * Counts aligned positions where the pair matches bp in either orientation, reading the
     * complement from its far end; bp must have exactly two characters, otherwise the result is 0.
     */
    private static int countBP (NASequence senseStrand, NASequence compStrand, String bp) {
        int count = 0;

        if (bp.length() != 2) {
            return count;
        }

        for (int i = 0; i < senseStrand.length(); i++) {
            // For example, sense "GA" against complement "TC" with bp "GC": position 0 is G with
            // C, so it counts; position 1 is A with T, so it does not, giving 1.
            if (senseStrand.atPosition(i) == bp.charAt(0) && compStrand.atPosition(compStrand.length() - i - 1) == bp.charAt(1)) {
                count++;
            }
            if (senseStrand.atPosition(i) == bp.charAt(1) && compStrand.atPosition(compStrand.length() - i - 1) == bp.charAt(0)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Strands of different lengths can never count; for equal lengths, the answer comes only from
     * s1.isSelfComplementary(), and the content of s2 is not compared.
     */
    private static boolean isSelfComplementary (NASequence s1, NASequence s2) {
        if (s1.length() != s2.length()) {
            return false;
        }

        return s1.isSelfComplementary();
    }

    /**
     * Case-insensitive mapping used by the hairpin lookups; U maps to T, X keeps its own index,
     * and any other character, including '-', becomes N.
     */
    private static int getNIndex (char c) {
        switch (Character.toUpperCase(c)) {
        case 'A':
            return A;
        case 'C':
            return C;
        case 'G':
            return G;
        case 'T':
            return T;
        case 'U':
            return T;
        case 'X':
            return X;
        default:
            return N;
        }
    }

    /**
     * Inverse of getNIndex, except that N and any index without a letter both give 'N'.
     */
    private static char getNucForIndex (int indx) {
        switch (indx) {
        case A:
            return 'A';
        case C:
            return 'C';
        case G:
            return 'G';
        case T:
            return 'T';
        case X:
            return 'X';
        default:
            return 'N';
        }
    }

    /**
     * Builds readable labels from index pairs. For example, [2,1] and [1,2] give "GC" and "CG".
     */
    private static String[] getNNPair (int[] nnCodes, int[] compNNCodes) {
        String[] nnPair = new String[2];
        nnPair[0] = getNucForIndex(nnCodes[0]) + "" + getNucForIndex(nnCodes[1]);
        nnPair[1] = getNucForIndex(compNNCodes[0]) + "" + getNucForIndex(compNNCodes[1]);
        return nnPair;
    }

    /**
     * getXs(0) returns an empty string, so equal-length strands get no padding; a negative count
     * throws NegativeArraySizeException from the array allocation.
     */
    private static String getXs (int number) {
        char[] c = new char[number];
        Arrays.fill(c, 'X');
        return new String(c);
    }

    private static String reverse (String s) {
        return new StringBuffer(s).reverse().toString();
    }

    /**
     * Maps A, C, G, T and U to their DNA complements and keeps any other character unchanged. For
     * example, "AUGX" becomes "TACX".
     */
    private static String complement (String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            switch (s.charAt(i)) {
            case 'A': {
                sb.append('T');
                break;
            }

            case 'C': {
                sb.append('G');
                break;
            }

            case 'G': {
                sb.append('C');
                break;
            }

            case 'T': {
                sb.append('A');
                break;
            }

            case 'U': {
                sb.append('A');
                break;
            }

            default: {
                sb.append(s.charAt(i));
                break;
            }
            }
        }

        return sb.toString();
    }

    /**
     * Reverses first and then complements, e.g. "AUG" becomes "GUA" and then "CAT".
     */
    private static String reverseComplement (String s) {
        return complement(reverse(s));
    }

    /** ******************************************************************************************* */
    /**
     * Array notation consists of [NucI][NucII][NucIII][NucIV]. Entries are
     * mirrored after loading, so [i][j][k][m] is also available as [m][k][j][i].
     */
    // dH values in KCal/M, dS values in Cal/M.deg, dG values in KCal/M
    // All sequences read 5'-3' left to right
    // dG parameters with respect to 37 degrees celsius (310.15 kelvin)
    public static final double[][][][] rna_dH = new double[N_TOTAL][N_TOTAL][N_TOTAL][N_TOTAL]; // KCal/M
    public static final double[][][][] rna_dS = new double[N_TOTAL][N_TOTAL][N_TOTAL][N_TOTAL]; // Cal/M.deg
    public static final double[][][][] rna_dG = new double[N_TOTAL][N_TOTAL][N_TOTAL][N_TOTAL]; // KCal/M

    /**
     * The DNA tables are read only when the type is DNA; entries never assigned keep the zero from
     * fill and the mirror pass.
     */
    public static final double[][][][] dna_dH = new double[N_TOTAL][N_TOTAL][N_TOTAL][N_TOTAL]; // KCal/M
    public static final double[][][][] dna_dS = new double[N_TOTAL][N_TOTAL][N_TOTAL][N_TOTAL]; // Cal/M.deg
    public static final double[][][][] dna_dG = new double[N_TOTAL][N_TOTAL][N_TOTAL][N_TOTAL]; // KCal/M

    // Gas constant in Cal/M.deg
    public static final double R = 1.98709;
    public static final boolean FREIER = true;
    static {
        // Every table starts at zero, because the mirror pass below treats zero as "no value" and
        // copies only nonzero entries.
        fill(rna_dH, 0);
        fill(rna_dS, 0);
        fill(rna_dG, 0);
        fill(dna_dH, 0);
        fill(dna_dS, 0);
        fill(dna_dG, 0);

        // RNA A-U stacks
        rna_dH[0][0][3][3] = -6.60; // AA/TT
        rna_dS[0][0][3][3] = -18.4;
        // The third and fourth indices are the partners of the first and second bases. For
        // example, [0][3][3][0] is sense A then U, paired with U then A.
        rna_dH[0][3][3][0] = -5.70; // AU/TA
        rna_dS[0][3][3][0] = -15.5;
        rna_dH[3][0][0][3] = -8.10; // UA/AT
        rna_dS[3][0][0][3] = -22.6;

        // RNA mixed stacks
        rna_dH[1][3][2][0] = -7.60; // CU/GA
        rna_dS[1][3][2][0] = -19.2;
        rna_dH[1][0][2][3] = -10.5; // CA/GT
        rna_dS[1][0][2][3] = -27.8;
        rna_dH[2][3][1][0] = -10.2; // GU/CA
        rna_dS[2][3][1][0] = -26.2;
        rna_dH[2][0][1][3] = -13.3; // GA/CT
        rna_dS[2][0][1][3] = -35.5;

        // RNA G-C stacks
        rna_dH[1][2][2][1] = -8.00; // CG/GC
        rna_dS[1][2][2][1] = -19.4;
        rna_dH[2][2][1][1] = -12.2; // GG/CC
        rna_dS[2][2][1][1] = -29.7;
        rna_dH[2][1][1][2] = -14.2; // GC/CG
        rna_dS[2][1][1][2] = -34.9;

        // RNA stacks containing G-U pairs
        rna_dH[2][0][3][3] = -12.83; // GA/UU
        rna_dS[2][0][3][3] = -37.3;
        rna_dH[2][3][3][0] = -8.81; // GU/UA
        rna_dS[2][3][3][0] = -24.0;
        rna_dH[2][2][3][1] = -12.11; // GG/UC
        rna_dS[2][2][3][1] = -32.2;
        rna_dH[2][1][3][2] = -12.59; // GC/UG
        rna_dS[2][1][3][2] = -32.5;

        rna_dH[3][0][2][3] = -6.99; // UA/GU
        rna_dS[3][0][2][3] = -19.3;
        rna_dH[3][3][2][0] = -3.21; // UU/GA
        rna_dS[3][3][2][0] = -8.6;
        rna_dH[3][2][2][1] = -5.61; // UG/GC
        rna_dS[3][2][2][1] = -13.5;
        rna_dH[3][1][2][2] = -8.33; // UC/GG
        rna_dS[3][1][2][2] = -21.9;
        rna_dH[3][2][2][3] = -9.26; // UG/GU
        rna_dS[3][2][2][3] = -30.8;
        rna_dH[2][3][3][2] = -14.59; // GU/UG
        rna_dS[2][3][3][2] = -51.2;
        rna_dH[2][2][3][3] = -13.47; // GG/UU
        rna_dS[2][2][3][3] = -44.9;

        // ////////////////////////////////////////////////////////////////////////////////////////////////
        // Dangling ends, X marks the unpaired position
        // A -- 0
        // C -- 1
        // G -- 2
        // T -- 3
        // N -- 4
        // X -- 5
        rna_dG[0][0][3][5] = -0.80; // AA/UX
        rna_dG[0][1][3][5] = -0.50; // AC/UX
        rna_dG[0][2][3][5] = -0.80; // AG/UX
        rna_dG[0][3][3][5] = -0.60; // AU/UX

        rna_dG[1][0][2][5] = -1.70; // CA/GX
        rna_dG[1][1][2][5] = -0.80; // CC/GX
        rna_dG[1][2][2][5] = -1.70; // CG/GX
        rna_dG[1][3][2][5] = -1.20; // CU/GX

        rna_dG[2][0][1][5] = -1.10; // GA/CX
        rna_dG[2][1][1][5] = -0.40; // GC/CX
        rna_dG[2][2][1][5] = -1.30; // GG/CX
        rna_dG[2][3][1][5] = -0.60; // GU/CX

        rna_dG[3][0][0][5] = -0.70; // UA/AX
        rna_dG[3][1][0][5] = -0.10; // UC/AX
        rna_dG[3][2][0][5] = -0.70; // UG/AX
        rna_dG[3][3][0][5] = -0.10; // UU/AX

        // ////////////////////////////////////////////////////////////////////////////////////////////////
        // Dangling ends on the other side, X marks the unpaired position
        // A -- 0
        // C -- 1
        // G -- 2
        // T -- 3
        // N -- 4
        // X -- 5
        rna_dG[0][0][5][3] = -0.30; // AA/XU
        rna_dG[1][0][5][3] = -0.30; // CA/XU
        rna_dG[2][0][5][3] = -0.40; // GA/XU
        rna_dG[3][0][5][3] = -0.20; // UA/XU
        rna_dG[0][1][5][2] = -0.50; // AC/XG
        rna_dG[1][1][5][2] = -0.20; // CC/XG
        rna_dG[2][1][5][2] = -0.20; // GC/XG
        rna_dG[3][1][5][2] = -0.10; // UC/XG
        rna_dG[0][2][5][1] = -0.20; // AG/XC
        rna_dG[1][2][5][1] = -0.30; // CG/XC
        rna_dG[2][2][5][1] = -0.00; // GG/XC
        rna_dG[3][2][5][1] = -0.00; // UG/XC
        rna_dG[0][3][5][0] = -0.30; // AU/XA
        rna_dG[1][3][5][0] = -0.20; // CU/XA
        rna_dG[2][3][5][0] = -0.20; // GU/XA
        rna_dG[3][3][5][0] = -0.20; // UU/XA

        // Terminal mismatches
        rna_dG[2][0][1][0] = -1.10; // GA/CA
        // getRNA_Hairpin_dG reads these as [5' closing base][first loop base][3' closing
        // base][last loop base] and adds them to loops of four or more bases.
        rna_dG[2][0][1][1] = -1.30; // GA/CC
        rna_dG[2][0][1][2] = -3.40; // GA/CG
        rna_dG[2][0][1][3] = -2.30; // GA/CU
        rna_dG[2][1][1][0] = -1.10; // GC/CA
        rna_dG[2][1][1][1] = -0.60; // GC/CC
        rna_dG[2][1][1][2] = -3.40; // GC/CG
        rna_dG[2][1][1][3] = -0.50; // GC/CU
        rna_dG[2][2][1][0] = -1.60; // GG/CA
        rna_dG[2][2][1][1] = -2.90; // GG/CC
        rna_dG[2][2][1][2] = -1.40; // GG/CG
        rna_dG[2][2][1][3] = -1.40; // GG/CU
        rna_dG[2][3][1][0] = -2.10; // GU/CA
        rna_dG[2][3][1][1] = -0.80; // GU/CC
        rna_dG[2][3][1][2] = -2.30; // GU/CG
        rna_dG[2][3][1][3] = -0.70; // GU/CU
        rna_dG[1][0][2][0] = -1.90; // CA/GA
        rna_dG[1][0][2][1] = -2.00; // CA/GC
        rna_dG[1][0][2][2] = -1.90; // CA/GG
        rna_dG[1][0][2][3] = -1.80; // CA/GU
        rna_dG[1][1][2][0] = -1.00; // CC/GA
        rna_dG[1][1][2][1] = -1.10; // CC/GC
        rna_dG[1][1][2][2] = -2.90; // CC/GG
        rna_dG[1][1][2][3] = -0.80; // CC/GU
        rna_dG[1][2][2][0] = -1.90; // CG/GA
        rna_dG[1][2][2][1] = -2.00; // CG/GC
        rna_dG[1][2][2][2] = -1.90; // CG/GG
        rna_dG[1][2][2][3] = -1.60; // CG/GU
        rna_dG[1][3][2][0] = -1.70; // CU/GA
        rna_dG[1][3][2][1] = -1.50; // CU/GC
        rna_dG[1][3][2][2] = -1.90; // CU/GG
        rna_dG[1][3][2][3] = -1.20; // CU/GU
        rna_dG[0][0][3][0] = -0.80; // AA/UA
        rna_dG[0][0][3][1] = -1.00; // AA/UC
        rna_dG[0][0][3][2] = -1.00; // AA/UG
        rna_dG[0][0][3][3] = -0.90; // AA/UU
        rna_dG[0][1][3][0] = -0.70; // AC/UA
        rna_dG[0][1][3][1] = -0.70; // AC/UC
        rna_dG[0][1][3][2] = -2.10; // AC/UG
        rna_dG[0][1][3][3] = -0.70; // AC/UU
        rna_dG[0][2][3][0] = -0.80; // AG/UA
        rna_dG[0][2][3][1] = -1.70; // AG/UC
        rna_dG[0][2][3][2] = -1.00; // AG/UG
        rna_dG[0][2][3][3] = -0.90; // AG/UU
        rna_dG[0][3][3][0] = -0.90; // AU/UA
        rna_dG[0][3][3][1] = -0.80; // AU/UC
        rna_dG[0][3][3][2] = -0.90; // AU/UG
        rna_dG[0][3][3][3] = -0.80; // AU/UU
        rna_dG[3][0][0][0] = -1.00; // UA/AA
        rna_dG[3][0][0][1] = -0.80; // UA/AC
        rna_dG[3][0][0][2] = -1.10; // UA/AG
        rna_dG[3][0][0][3] = -1.10; // UA/AU
        rna_dG[3][1][0][0] = -0.70; // UC/AA
        rna_dG[3][1][0][1] = -0.60; // UC/AC
        rna_dG[3][1][0][2] = -2.30; // UC/AG
        rna_dG[3][1][0][3] = -0.50; // UC/AU
        rna_dG[3][2][0][0] = -1.10; // UG/AA
        rna_dG[3][2][0][1] = -1.80; // UG/AC
        rna_dG[3][2][0][2] = -1.20; // UG/AG
        rna_dG[3][2][0][3] = -0.90; // UG/AU
        rna_dG[3][3][0][0] = -0.90; // UU/AA
        rna_dG[3][3][0][1] = -0.60; // UU/AC
        rna_dG[3][3][0][2] = -1.00; // UU/AG
        rna_dG[3][3][0][3] = -0.50; // UU/AU

        // ////////////////////////////////////////////////////////////////////////////////////////////////
        // DNA nearest-neighbor parameters

        dna_dH[0][0][3][3] = -8.40; // AA/TT
        dna_dS[0][0][3][3] = -23.6;
        dna_dH[0][3][3][0] = -6.50; // AT/TA
        dna_dS[0][3][3][0] = -18.8;
        dna_dH[3][0][0][3] = -6.30; // TA/AT
        dna_dS[3][0][0][3] = -18.5;

        // Mixed stacks
        dna_dH[1][0][2][3] = -7.40; // CA/GT
        dna_dS[1][0][2][3] = -19.3;
        dna_dH[2][3][1][0] = -8.60; // GT/CA
        dna_dS[2][3][1][0] = -23.0;
        dna_dH[1][3][2][0] = -6.10; // CT/GA
        dna_dS[1][3][2][0] = -16.1;
        dna_dH[2][0][1][3] = -7.70; // GA/CT
        dna_dS[2][0][1][3] = -20.3;

        // G-C stacks
        dna_dH[1][2][2][1] = -10.10; // CG/GC
        dna_dS[1][2][2][1] = -25.5;
        dna_dH[2][1][1][2] = -11.10; // GC/CG
        dna_dS[2][1][1][2] = -28.4;
        dna_dH[2][2][1][1] = -6.70; // GG/CC
        dna_dS[2][2][1][1] = -15.6;

        // Stacks containing G-T pairs
        dna_dH[2][0][3][3] = -13.60; // GA/TT
        dna_dS[2][0][3][3] = -40.2;
        dna_dH[2][3][3][0] = -4.0; // GT/TA
        dna_dS[2][3][3][0] = -9.7;
        dna_dH[2][2][3][1] = -11.2; // GG/TC
        dna_dS[2][2][3][1] = -30.1;
        dna_dH[2][1][3][2] = -9.5; // GC/TG
        dna_dS[2][1][3][2] = -23.9;

        dna_dH[3][0][2][3] = -8.50; // TA/GT
        dna_dS[3][0][2][3] = -24.9;
        dna_dH[3][3][2][0] = -2.80; // TT/GA
        dna_dS[3][3][2][0] = -7.2;
        dna_dH[3][2][2][1] = -3.10; // TG/GC
        dna_dS[3][2][2][1] = -6.20;
        dna_dH[3][1][2][2] = -6.30; // TC/GG
        dna_dS[3][1][2][2] = -15.8;
        dna_dH[3][2][2][3] = -11.10; // TG/GT
        dna_dS[3][2][2][3] = -34.9;
        dna_dH[2][3][3][2] = -9.30; // GT/TG
        dna_dS[2][3][3][2] = -35.10;
        dna_dH[2][2][3][3] = -20.00; // GG/TT
        dna_dS[2][2][3][3] = -63.1;

        /* Dangling ends, X marks the unpaired position */
        dna_dH[0][0][3][5] = -4.9; // AA/TX
        dna_dS[0][0][3][5] = -13.2;
        dna_dH[0][1][3][5] = -0.9; // AC/TX
        dna_dS[0][1][3][5] = -1.2;
        dna_dH[0][2][3][5] = -5.50; // AG/TX
        dna_dS[0][2][3][5] = -15.0;
        dna_dH[0][3][3][5] = -2.3; // AT/TX
        dna_dS[0][3][3][5] = -5.5;

        dna_dH[1][0][2][5] = -9.0; // CA/GX
        dna_dS[1][0][2][5] = -23.4;
        dna_dH[1][1][2][5] = -4.1; // CC/GX
        dna_dS[1][1][2][5] = -10.7;
        dna_dH[1][2][2][5] = -8.60; // CG/GX
        dna_dS[1][2][2][5] = -22.2;
        dna_dH[1][3][2][5] = -7.5; // CT/GX
        dna_dS[1][3][2][5] = -20.4;

        dna_dH[2][0][1][5] = -7.4; // GA/CX
        dna_dS[2][0][1][5] = -20.0;
        dna_dH[2][1][1][5] = -2.8; // GC/CX
        dna_dS[2][1][1][5] = -7.9;
        dna_dH[2][2][1][5] = -6.4; // GG/CX
        dna_dS[2][2][1][5] = -16.6;
        dna_dH[2][3][1][5] = -3.60; // GT/CX
        dna_dS[2][3][1][5] = -9.7;

        dna_dH[3][0][0][5] = -5.70; // TA/AX
        dna_dS[3][0][0][5] = -16.4;
        dna_dH[3][1][0][5] = -0.7; // TC/AX
        dna_dS[3][1][0][5] = -1.8;
        dna_dH[3][2][0][5] = -5.8; // TG/AX
        dna_dS[3][2][0][5] = -16.4;
        dna_dH[3][3][0][5] = -2.2; // TT/AX
        dna_dS[3][3][0][5] = -6.8;

        /* Dangling ends on the other side, X marks the unpaired position */
        dna_dH[0][5][3][0] = -0.5; // AX/TA
        dna_dS[0][5][3][0] = -0.7;

        dna_dH[0][5][3][1] = 6.90; // AX/TC
        dna_dS[0][5][3][1] = 22.8;

        // An explicit zero cannot be told apart from an unset entry, so the mirror pass may
        // overwrite it with a nonzero mirrored value.
        dna_dH[0][5][3][2] = 0.0; // AX/TG
        dna_dS[0][5][3][2] = 0.0;

        dna_dH[0][5][3][3] = 0.0; // AX/TT
        dna_dS[0][5][3][3] = 0.0;

        dna_dH[1][5][2][0] = -1.6; // CX/GA
        dna_dS[1][5][2][0] = -4.5;

        dna_dH[1][5][2][1] = 0.70; // CX/GC
        dna_dS[1][5][2][1] = 3.10;

        dna_dH[1][5][2][2] = -4.60; // CX/GG
        dna_dS[1][5][2][2] = -14.8;

        dna_dH[1][5][2][3] = -0.4; // CX/GT
        dna_dS[1][5][2][3] = -1.2;

        dna_dH[2][5][1][0] = -2.40; // GX/CA
        dna_dS[2][5][1][0] = -6.0;

        dna_dH[2][5][1][1] = 3.30; // GX/CC
        dna_dS[2][5][1][1] = 11.8;

        dna_dH[2][5][1][2] = 0.80; // GX/CG
        dna_dS[2][5][1][2] = 3.4;

        dna_dH[2][5][1][3] = -1.40; // GX/CT
        dna_dS[2][5][1][3] = -4.3;

        dna_dH[3][5][0][0] = 1.6; // TX/AA
        dna_dS[3][5][0][0] = 6.1;

        dna_dH[3][5][0][1] = 2.20; // TX/AC
        dna_dS[3][5][0][1] = 7.9;

        dna_dH[3][5][0][2] = 0.7; // TX/AG
        dna_dS[3][5][0][2] = 3.4;

        dna_dH[3][5][0][3] = 3.10; // TX/AT
        dna_dS[3][5][0][3] = 10.6;

        // Mirror every entry so it can be looked up from either strand
        for (int i = 0; i < N_TOTAL; i++) {
            for (int j = 0; j < N_TOTAL; j++) {
                for (int k = 0; k < N_TOTAL; k++) {
                    for (int m = 0; m < N_TOTAL; m++) {
                        rna_dH[i][j][k][m] = (rna_dH[m][k][j][i] != 0) ? rna_dH[m][k][j][i] : rna_dH[i][j][k][m];
                        rna_dS[i][j][k][m] = (rna_dS[m][k][j][i] != 0) ? rna_dS[m][k][j][i] : rna_dS[i][j][k][m];
                        rna_dG[i][j][k][m] = (rna_dG[m][k][j][i] != 0) ? rna_dG[m][k][j][i] : rna_dG[i][j][k][m];

                        dna_dH[i][j][k][m] = (dna_dH[m][k][j][i] != 0) ? dna_dH[m][k][j][i] : dna_dH[i][j][k][m];
                        dna_dS[i][j][k][m] = (dna_dS[m][k][j][i] != 0) ? dna_dS[m][k][j][i] : dna_dS[i][j][k][m];
                        dna_dG[i][j][k][m] = (dna_dG[m][k][j][i] != 0) ? dna_dG[m][k][j][i] : dna_dG[i][j][k][m];
                    }
                }
            }
        }
    }

    private static void fill (double[] arr, double val) {
        Arrays.fill(arr, val);
    }

    /**
     * Walks every cell so that arrays of any shape are covered, not just those of N_TOTAL size.
     */
    private static void fill (double[][][][] arr, double val) {
        for (int i = 0; i < arr.length; i++)
            for (int j = 0; j < arr[i].length; j++)
                for (int k = 0; k < arr[i][j].length; k++)
                    for (int m = 0; m < arr[i][j][k].length; m++)
                        arr[i][j][k][m] = val;
    }

    /*
     * ----------------------------------------------------------------------------------------------------
     * HAIRPIN CLASS
     * ----------------------------------------------------------------------------------------------------
     */
    public static class Hairpin {
        /**
         * The sequence the hairpin was found in, such as a window from the windowed search.
         */
        protected NASequence hairpin;
        protected int closingStartCoord;
        protected int closingEndCoord;
        protected int loopSize;
        /**
         * NaN marks a Hairpin with no scored fold, as returned when the window is too long or no
         * pair fits the loop limits.
         */
        protected double freeEnergy = Double.NaN;

        public Hairpin () {}

        public Hairpin (NASequence hairpin, int closingStartCoord, int closingEndCoord, double freeEnergy) {
            this.hairpin = hairpin;
            this.closingStartCoord = closingStartCoord;
            this.closingEndCoord = closingEndCoord;
            // loopSize is derived only here; the coordinate setters leave it unchanged, so after
            // calling them it must be set with setLoopSize.
            this.loopSize = closingEndCoord - closingStartCoord - 1;
            this.freeEnergy = freeEnergy;
        }

        public NASequence getHairpin () {
            return hairpin;
        }

        public void setHairpin (NASequence hairpin) {
            this.hairpin = hairpin;
        }

        public int getClosingStartCoord () {
            return closingStartCoord;
        }

        public void setClosingStartCoord (int closingStartCoord) {
            this.closingStartCoord = closingStartCoord;
        }

        public int getClosingEndCoord () {
            return closingEndCoord;
        }

        public void setClosingEndCoord (int closingEndCoord) {
            this.closingEndCoord = closingEndCoord;
        }

        public int getLoopSize () {
            return loopSize;
        }

        public void setLoopSize (int loopSize) {
            this.loopSize = loopSize;
        }

        public double getFreeEnergy () {
            return freeEnergy;
        }

        public void setFreeEnergy (double freeEnergy) {
            this.freeEnergy = freeEnergy;
        }
    }
}
