/*
 * Tests TSFPMatch's two matchers, Sub_FP_Matcher_Veridicom on FMR bytes and matchCompact on the
 * compact layout, each given a level. Prints are written as x, y, angle, type quadruples and
 * turned into bytes by Templates. The tests cover header checks, how strict each level is, minutia
 * type with angle wraparound, and the compact length check, type check and read limit.
 */
package cyvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TSFPMatchTest {

	private final TSFPMatch matcher = new TSFPMatch();

	private int score(int m1[], int m2[], int level)
	{
		return matcher.Sub_FP_Matcher_Veridicom(Templates.fmr(m1), Templates.fmr(m2), level);
	}

	@Test
	public void fmrPrintMatchesItselfAndNotAnother()
	{
		assertEquals(9, score(Templates.PRINT, Templates.PRINT, 2));
		assertEquals(0, score(Templates.PRINT, Templates.OTHER, 2));
	}

	@Test
	public void templateThatIsNotFmrOf256By300ScoresZero()
	{
		byte good[] = Templates.fmr(Templates.PRINT);
		// Bytes 0..2 hold "FMR" and 16..19 the 256 by 300 size, so changing any one of them must
		// give 0 on either side.
		for(int at : new int[] {0, 1, 2, 16, 17, 18, 19})
		{
			// Each bad copy changes one byte only, because good stays unchanged.
			byte bad[] = good.clone();
			bad[at]++;
			assertEquals("byte " + at, 0, matcher.Sub_FP_Matcher_Veridicom(bad, good, 2));
			assertEquals("byte " + at, 0, matcher.Sub_FP_Matcher_Veridicom(good, bad, 2));
		}
	}

	@Test
	public void lowerLevelsAreStricterAndOutOfRangeMeansMedium()
	{
		// NOISY differs from PRINT by 2 to 6 degrees and 1 to 3 pixels, so the score must rise
		// strictly from level 0 to level 4.
		int strictest = score(Templates.PRINT, Templates.NOISY, 0);
		int medium = score(Templates.PRINT, Templates.NOISY, 2);
		int loosest = score(Templates.PRINT, Templates.NOISY, 4);
		assertTrue(strictest + " < " + medium + " < " + loosest, strictest < medium && medium < loosest);
		// Levels -1 and 5 are outside 0..4 and must score the same as level 2.
		assertEquals(medium, score(Templates.PRINT, Templates.NOISY, -1));
		assertEquals(medium, score(Templates.PRINT, Templates.NOISY, 5));
	}

	/** The minutiae from the third on, turned by the given angle and of the other type. */
	private static int[] otherTypes(int m[], int turn)
	{
		int c[] = m.clone();
		// Index 8 is the third minutia, so the first two stay as they were.
		for(int j = 8; j < c.length; j += 4)
		{
			c[j + 2] = (c[j + 2] + turn) % 360;
			// 3 - t swaps type 1 and type 2.
			c[j + 3] = 3 - c[j + 3];
		}
		return c;
	}

	@Test
	public void otherTypeAgreesOnlyWhenTurnedHalfWayAlsoWhereTheReferenceCrosses0Degrees()
	{
		// Minutiae 0 and 1 at one height, so their pair points at 0 degrees; in the copy just below 360.
		int print[] = Templates.PRINT.clone();
		print[5] = print[1];
		int copy[] = print.clone();
		copy[5]--;
		assertEquals(9, score(print, otherTypes(copy, 180), 2));
		// The same type swap at 160 degrees instead of 180 gives 0.
		assertEquals(0, score(print, otherTypes(copy, 160), 2));
	}

	@Test
	public void compactPrintMatchesItselfAndMovedCopyButNotAnotherOrABadTemplate()
	{
		byte print[] = Templates.compact(Templates.PRINT);
		assertEquals(9, matcher.matchCompact(print, print, 2));
		assertEquals(9, matcher.matchCompact(print, Templates.compact(Templates.moved(Templates.PRINT, 3, -2)), 2));
		assertEquals(0, matcher.matchCompact(print, Templates.compact(Templates.OTHER), 2));
		// Only the first 100 of 110 minutiae are read.
		byte large[] = Templates.compact(Templates.grid(110));
		assertEquals(99, matcher.matchCompact(large, large, 2));
		byte badLength[] = print.clone();
		// Bytes 0..1 must equal 4 * count + 1, so raising the low byte breaks the check.
		badLength[1]++;
		assertEquals(0, matcher.matchCompact(badLength, print, 2));
		byte badType[] = print.clone();
		// Record 4 starts at 3 + 4 * 4 = 19; its high nibble is set to type 3, which Templates
		// never writes, while the low nibble keeps the angle's upper bits.
		badType[3 + 4 * 4] = (byte)(3 << 4 | (print[3 + 4 * 4] & 0xF));
		assertEquals(0, matcher.matchCompact(print, badType, 2));
	}
}
