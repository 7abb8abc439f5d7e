/*
 * Checks the nearest-neighbour enthalpy, entropy, free energy and melting temperature that
 * ThermodynamicCalculator gives for RNA and DNA duplexes, and checks its RNA hairpin search.
 * Expected values are built by hand from the stack parameters in the comments, with dH in cal/mol,
 * dS in cal/(mol K) and 310.15 K as the temperature. The tm helper restates the two-state melting
 * formula, so the calculator's temperatures can be compared with these hand sums.
 */
package pelbetor.ri.asf.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThermodynamicCalculatorTest {

	private static final double R = ThermodynamicCalculator.R;

	/**
	 * In kelvin this is dH / (dS + R ln C), and subtracting 273.15 converts it to Celsius.
	 */
	private static double tm(double dH, double dS, double concentration) {
		return 1 / (R / dH * Math.log(concentration) + dS / dH) - 273.15;
	}

	@Test
	public void rnaDuplexWithInitiationAndSymmetry() {
		// GC/CG stack -14.2 kcal, -34.9; initiation -10.8; symmetry -1.4
		NASequence gc = new NASequence("GC");
		assertEquals(-14200, ThermodynamicCalculator.dH(gc, false, 310.15, ThermodynamicCalculator.RNA), 1e-6);
		// The stack -34.9, initiation -10.8 and symmetry -1.4 add up to -47.1. For a unimolecular
		// fold initiation is left out, which leaves the -36.3 asserted below.
		assertEquals(-47.1, ThermodynamicCalculator.dS(gc, false, 310.15, ThermodynamicCalculator.RNA), 1e-9);
		// dG = dH - T·dS = -14200 + 310.15 × 47.1. The last argument "0" selects RNA parameters,
		// and "1" selects DNA in the next test.
		assertEquals(-14200 + 310.15 * 47.1, ThermodynamicCalculator.calculateDG("GC", "", false, 310.15, "0"), 1e-6);
		// self-complementary: the whole concentration
		assertEquals(tm(-14200, -47.1, 1e-4), ThermodynamicCalculator.calculateTm("GC", null, false, 1e-4, "0"), 1e-9);
		// unimolecular: no initiation
		assertEquals(-36.3, ThermodynamicCalculator.dS(gc, true, 310.15, ThermodynamicCalculator.RNA), 1e-9);
	}

	@Test
	public void dnaDuplexWithGCCorrection() {
		// AA/TT -8.4, -23.6; AC/TG (mirror of GT/CA) -8.6, -23.0; a G-C pair -5.9
		NASequence seq = new NASequence("AAC");
		// Summing the stacks gives dH = -8400 - 8600 = -17000 and dS = -23.6 - 23.0 - 5.9 = -52.5,
		// and dG is dH - T·dS.
		assertEquals(-17000 + 310.15 * 52.5, ThermodynamicCalculator.dG_DNA(seq, 310.15), 1e-6);
		// not self-complementary: a quarter of the concentration
		assertEquals(tm(-17000, -52.5, 1e-4 / 4), ThermodynamicCalculator.Tm_DNA(seq, 1e-4), 1e-9);
		// Giving the complement GTT explicitly together with "1" must match the DNA-only method.
		assertEquals(ThermodynamicCalculator.dG_DNA(seq, 310.15),
				ThermodynamicCalculator.calculateDG("AAC", "GTT", true, 310.15, "1"), 1e-9);
		// all A-T pairs
		assertEquals(-23.6 - 9.0, ThermodynamicCalculator.dS(new NASequence("AA"), true, 310.15, ThermodynamicCalculator.DNA), 1e-9);
		// a shorter complement is padded with X, whose stacks add nothing
		assertEquals(-8400, ThermodynamicCalculator.dH(seq, new NASequence("TT"), true, 310.15, ThermodynamicCalculator.DNA), 1e-6);
		// TA/AT -6.3 kcal; the terminal T-A pair at the 5' end of the sense strand adds 0.4
		assertEquals(-5900, ThermodynamicCalculator.dH(new NASequence("TA"), true, 310.15, ThermodynamicCalculator.DNA), 1e-6);
	}

	@Test
	public void rnaHairpins() {
		NASequence seq = new NASequence("GGGAAACCC");
		// stem GGG/CCC: two GG/CC stacks -24.4 kcal, -59.4; triloop 5.7
		double expected = (-24400 + 310.15 * 59.4) / 1000 + 5.7;
		// The closing coordinates count from 1: G at 3 and C at 7 enclose AAA, and the order of
		// the two does not matter.
		assertEquals(expected, ThermodynamicCalculator.getRNA_Hairpin_dG(seq, 3, 7), 1e-9);
		assertEquals(expected, ThermodynamicCalculator.getRNA_Hairpin_dG(seq, 7, 3), 1e-9);
		// The same coordinate, or a gap that leaves a loop of only two bases (3 and 6), cannot
		// close a loop, so the result is NaN.
		assertTrue(Double.isNaN(ThermodynamicCalculator.getRNA_Hairpin_dG(seq, 3, 3)));
		assertTrue(Double.isNaN(ThermodynamicCalculator.getRNA_Hairpin_dG(seq, 3, 6)));

		// With both loop bounds set to 3, only the triloop closed at 3 and 7 can be chosen.
		ThermodynamicCalculator.Hairpin best = ThermodynamicCalculator.optimalRNAHairpin(seq, 3, 3);
		assertEquals(3, best.getClosingStartCoord());
		assertEquals(7, best.getClosingEndCoord());
		assertEquals(3, best.getLoopSize());
		assertEquals(expected, best.getFreeEnergy(), 1e-9);

		// The leading 9 is a window length; the nine-base hairpin is found inside the AA flanks,
		// while a window of 10 on a nine-base sequence finds none.
		best = ThermodynamicCalculator.optimalRNAHairpin(new NASequence("AAGGGAAACCCAA"), 9, 3, 3);
		assertEquals("GGGAAACCC", best.getHairpin().toString());
		assertNull(ThermodynamicCalculator.optimalRNAHairpin(seq, 10, 3, 3).getHairpin());
		// without bounds every loop size is tried: loop GAAAC closed by G2-C8 beats the triloop
		best = ThermodynamicCalculator.optimalRNAHairpin(seq);
		assertEquals(2, best.getClosingStartCoord());
		assertEquals(8, best.getClosingEndCoord());
		assertEquals(ThermodynamicCalculator.getRNA_Hairpin_dG(seq, 2, 8), best.getFreeEnergy(), 1e-9);
	}

	@Test
	public void hairpinStemPairsFaceEachOtherWithFlanksOnEitherSide() {
		// stem GACU/AGUC closed by U-A around AAAA; each flank faces Xs
		String[] seqs = { "GACUAAAAAGUC", "UUGACUAAAAAGUC", "GACUAAAAAGUCUU" };
		// Each flank shifts the closing pair by its length, so two leading Us move it from 4 to 6,
		// while trailing Us leave it at 4.
		int[] close5 = { 4, 6, 4 };
		for (int i = 0; i < seqs.length; i++) {
			ThermodynamicCalculator.Hairpin best = ThermodynamicCalculator.optimalRNAHairpin(new NASequence(seqs[i]), 3, 9);
			assertEquals(close5[i], best.getClosingStartCoord());
			assertEquals(close5[i] + 5, best.getClosingEndCoord());
			assertEquals(-1.41, best.getFreeEnergy(), 0.005);
		}
	}

	@Test
	public void windowSearchReachesTheLastBase() {
		// The 12-base window must be able to end on the final C, or the stem would lose its last
		// pair.
		ThermodynamicCalculator.Hairpin best = ThermodynamicCalculator.optimalRNAHairpin(new NASequence("AAAAAGGGGAAAACCCC"), 12, 3, 9);
		assertEquals("GGGGAAAACCCC", best.getHairpin().toString());
		assertEquals(4, best.getClosingStartCoord());
		assertEquals(-4.47, best.getFreeEnergy(), 0.005);
	}

	@Test
	public void allCLoopsAndTheGUBonusReadTheLoopAndTheFirstBases() {
		// A triloop of all Cs costs 1.4 more than ACC and a tetraloop of all Cs costs 2.8 more,
		// while AUC and ACC loops score the same. A G-U closing pair with two Gs before it gains
		// -2.2.
		assertEquals(1.4, dG("CCCCG", 1, 5) - dG("CCACG", 1, 5), 1e-9);
		assertEquals(dG("GAUCC", 1, 5), dG("GACCC", 1, 5), 1e-9);
		assertEquals(2.8, dG("CCCCCG", 1, 6) - dG("CCACCG", 1, 6), 1e-9);
		assertEquals(-2.2, dG("GGGAAAAT", 3, 8) - dG("AGGAAAAT", 3, 8), 1e-9);
	}

	@Test
	public void loopsOfTenOrMoreGrowByALogTermInKcal() {
		// Going from a loop of 9 to a loop of 10 adds 1.75·R·T·ln(10/9), converted from cal to
		// kcal.
		assertEquals(1.75 * R * 310.15 / 1000 * Math.log(10 / 9.0), dG("GAAAAAAAAAAC", 1, 12) - dG("GAAAAAAAAAC", 1, 11), 1e-9);
	}

	private static double dG(String seq, int close5, int close3) {
		return ThermodynamicCalculator.getRNA_Hairpin_dG(new NASequence(seq), close5, close3);
	}

	@Test
	public void maxCompTmForDnaSkipsOffsetsWithoutStacks() {
		NASequence seq = new NASequence("GCGCGCAAAATTTTGCGCGC");
		// For DNA, offsets whose overlap has no stacks are skipped, so the best offset gives about
		// 87.4 °C.
		assertEquals(87.4, ThermodynamicCalculator.getMaxCompTm(seq, 1e-4, ThermodynamicCalculator.DNA), 0.05);
	}

	@Test
	public void maxCompTmTakesTheBestOffset() {
		NASequence seq = new NASequence("GCGCAAAT");
		double atZero = ThermodynamicCalculator.Tm(seq, seq, false, 1e-4, ThermodynamicCalculator.RNA);
		double max = ThermodynamicCalculator.getMaxCompTm(seq, 1e-4, ThermodynamicCalculator.RNA);
		assertTrue(max > atZero);
		// The best offset equals shifting the sense strand by four X residues at the 5' end, since
		// stacks with X add nothing.
		assertEquals(ThermodynamicCalculator.Tm(new NASequence("XXXXGCGCAAAT"), seq, false, 1e-4, ThermodynamicCalculator.RNA), max, 1e-9);
	}
}
