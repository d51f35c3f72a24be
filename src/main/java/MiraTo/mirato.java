/*
 * Turns two templates, each a '*'-separated list of decimal byte values, into fixed 1024-byte
 * arrays and scores them with TSFPMatch at the medium security level. A null or empty input gives
 * 0, as does any exception thrown inside the matcher. The main method prints the score for the
 * first two command-line arguments.
 */
package MiraTo;

import cyvovan.TSFPMatch;

public final class mirato {
	final static int MAX_SIZE_STANDARD_TEMPLATE = 1024;

	//symbolic constants for security level
	final static int FP_MATCH_MAX_SEC    = 0;
	final static int FP_MATCH_HIGHER_SEC = 1;
	final static int FP_MATCH_MEDIUM_SEC = 2;
	final static int FP_MATCH_LOWER_SEC  = 3;
	final static int FP_MATCH_MIN_SEC    = 4;

	public int fp_match(String firstTemplate,String secondTemplate){
		byte tFirstTemplate[]=new byte[MAX_SIZE_STANDARD_TEMPLATE];
		byte tSecondTemplate[]=new byte[MAX_SIZE_STANDARD_TEMPLATE];
		int i;
		String tmpstr[];
		int result=0;

		if(firstTemplate == null || firstTemplate.isEmpty() || secondTemplate == null || secondTemplate.isEmpty())
		{
			result=0;
		}
		else
		{
			// Each token fills one byte in order, and slots past the last token stay zero. A
			// non-numeric token throws NumberFormatException out of this method, because parsing
			// happens before the try.
			tmpstr = firstTemplate.split("[*]");

			for(i=0;i<tmpstr.length;i++)
			{
				if(Integer.parseInt(tmpstr[i]) < 128)
				{
					tFirstTemplate[i]=Byte.parseByte(tmpstr[i]);
				}
				else
				{
					// Values from 128 to 255 are mapped to their signed byte form, e.g. 200
					// becomes 200 - 256 = -56.
					tFirstTemplate[i]=(byte)(Integer.parseInt(tmpstr[i])-256);
				}
			}
			tmpstr = secondTemplate.split("[*]");

			for(i=0;i<tmpstr.length;i++)
			{
				if(Integer.parseInt(tmpstr[i]) < 128)
				{
					tSecondTemplate[i]=Byte.parseByte(tmpstr[i]);

				}
				else
				{
					tSecondTemplate[i]=(byte)(Integer.parseInt(tmpstr[i])-256);
				}
			}

			try
			{
				TSFPMatch tsFPMatch = new TSFPMatch();
				result = tsFPMatch.Sub_FP_Matcher_Veridicom (tFirstTemplate,tSecondTemplate,FP_MATCH_MEDIUM_SEC);
			}
			catch(Exception err)
			{
				result=0;
			}
		}

		return result;
	}

	public static void main(String[] args) {
		System.out.println(new mirato().fp_match(args[0], args[1]));
	}

}
