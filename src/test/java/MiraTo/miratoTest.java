/*
 * Tests mirato's fp_match and main, which take two templates as '*'-separated decimal byte text
 * made by Templates from FMR bytes. fp_match is called directly, while main is run with System.out
 * swapped for a buffer so that its printed score can be compared.
 */
package MiraTo;

import static org.junit.Assert.assertEquals;

import cyvovan.Templates;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class miratoTest {

	private final String print = Templates.text(Templates.fmr(Templates.PRINT));
	/**
	 * The same minutiae shifted by 3 in x and -2 in y, so a match must allow for translation.
	 */
	private final String moved = Templates.text(Templates.fmr(Templates.moved(Templates.PRINT, 3, -2)));

	@Test
	public void fpMatchScoresSamePrintAndNotAnother()
	{
		mirato m = new mirato();
		assertEquals(9, m.fp_match(print, print));
		assertEquals(9, m.fp_match(print, moved));
		assertEquals(0, m.fp_match(print, Templates.text(Templates.fmr(Templates.OTHER))));
		// 90 minutiae take 570 bytes.
		String large = Templates.text(Templates.fmr(Templates.grid(90)));
		// 90 minutiae score 89, one under the count, just as ten minutiae score 9 above.
		assertEquals(89, m.fp_match(large, large));
	}

	@Test
	public void fpMatchOfNullOrEmptyTemplateIsZero()
	{
		mirato m = new mirato();
		// A null or empty template on either side gives 0.
		assertEquals(0, m.fp_match(null, print));
		assertEquals(0, m.fp_match(print, null));
		assertEquals(0, m.fp_match("", print));
		assertEquals(0, m.fp_match(print, ""));
	}

	private static String printedBy(String first, String second)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes the printed score reach the buffer without an explicit flush.
		System.setOut(new PrintStream(printed, true));
		try
		{
			mirato.main(new String[] {first, second});
		}
		finally
		{
			// Restoring in finally keeps later tests from writing into this buffer if main throws.
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void mainPrintsTheScoreOfItsTwoArguments()
	{
		// The score ends with the platform line separator, so "\n" alone would fail on some
		// systems.
		assertEquals("9" + System.lineSeparator(), printedBy(print, moved));
		assertEquals("0" + System.lineSeparator(), printedBy("", print));
	}
}
