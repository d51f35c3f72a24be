package MiraTo;

import static org.junit.Assert.assertEquals;

import cyvovan.Templates;
import org.junit.Test;

public class miratoTest {

	private final String print = Templates.text(Templates.fmr(Templates.PRINT));

	@Test
	public void fpMatchScoresSamePrintAndNotAnother()
	{
		mirato m = new mirato();
		assertEquals(9, m.fp_match(print, print));
		assertEquals(9, m.fp_match(print, Templates.text(Templates.fmr(Templates.moved(Templates.PRINT, 3, -2)))));
		assertEquals(0, m.fp_match(print, Templates.text(Templates.fmr(Templates.OTHER))));
	}

	@Test
	public void fpMatchOfNullOrEmptyTemplateIsZero()
	{
		mirato m = new mirato();
		assertEquals(0, m.fp_match(null, print));
		assertEquals(0, m.fp_match(print, null));
		assertEquals(0, m.fp_match("", print));
		assertEquals(0, m.fp_match(print, ""));
	}
}
