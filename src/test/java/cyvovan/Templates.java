package cyvovan;

/**
 * Test helper: builds templates from minutiae given as x, y, angle, type, four numbers each.
 */
public final class Templates {

	/** FMR layout: "FMR", 256 by 300 at bytes 16..19, count at byte 29, 6-byte records from 30. */
	public static byte[] fmr(int... m)
	{
		int n = m.length / 4;
		byte t[] = new byte[30 + n * 6];
		t[0] = 'F';
		t[1] = 'M';
		t[2] = 'R';
		t[17] = 1;
		t[18] = 44;
		t[19] = 1;
		t[29] = (byte)n;
		for(int j = 0; j < n; j++)
		{
			int r = 30 + j * 6;
			t[r] = (byte)m[j * 4];
			t[r + 1] = (byte)(m[j * 4] >> 8 | m[j * 4 + 3] << 6);
			t[r + 2] = (byte)m[j * 4 + 1];
			t[r + 3] = (byte)(m[j * 4 + 1] >> 8);
			t[r + 4] = (byte)(m[j * 4 + 2] / 2);
		}
		return t;
	}

	/** Compact layout: length 4 * count + 1 at bytes 0..1, count at byte 2, 4-byte records from 3. */
	public static byte[] compact(int... m)
	{
		int n = m.length / 4;
		byte t[] = new byte[3 + n * 4];
		t[0] = (byte)((n * 4 + 1) >> 8);
		t[1] = (byte)(n * 4 + 1);
		t[2] = (byte)n;
		for(int j = 0; j < n; j++)
		{
			int r = 3 + j * 4;
			t[r] = (byte)(m[j * 4 + 3] << 4 | m[j * 4 + 2] >> 8);
			t[r + 1] = (byte)m[j * 4 + 2];
			t[r + 2] = (byte)m[j * 4];
			t[r + 3] = (byte)m[j * 4 + 1];
		}
		return t;
	}

	/** The minutiae moved by dx, dy. */
	public static int[] moved(int m[], int dx, int dy)
	{
		int c[] = m.clone();
		for(int j = 0; j < c.length; j += 4)
		{
			c[j] += dx;
			c[j + 1] += dy;
		}
		return c;
	}

	/** n minutiae on a grid 11 wide, 22 pixels apart. */
	public static int[] grid(int n)
	{
		int m[] = new int[n * 4];
		for(int j = 0; j < n; j++)
		{
			m[j * 4] = 5 + j % 11 * 22;
			m[j * 4 + 1] = 5 + j / 11 * 22 + j % 3;
			m[j * 4 + 2] = j * 37 % 360;
			m[j * 4 + 3] = 1 + j % 2;
		}
		return m;
	}

	/** The template as '*'-separated decimal byte values 0..255. */
	public static String text(byte t[])
	{
		StringBuilder s = new StringBuilder();
		for(byte b : t)
			s.append(s.length() == 0 ? "" : "*").append(b & 0xFF);
		return s.toString();
	}

	public static final int PRINT[] = {
		20, 30, 40, 1,   90, 25, 130, 2,   160, 40, 250, 1,   35, 95, 300, 2,   110, 100, 60, 1,
		190, 110, 170, 2,   50, 170, 210, 1,   120, 165, 10, 2,   180, 190, 100, 1,   80, 215, 330, 2 };

	/** PRINT with some angles off by 2 to 6 degrees and some positions by 1 to 3 pixels. */
	public static final int NOISY[] = {
		20, 30, 42, 1,   91, 25, 134, 2,   160, 42, 256, 1,   35, 95, 300, 2,   112, 100, 66, 1,
		190, 111, 170, 2,   50, 170, 214, 1,   123, 165, 10, 2,   180, 190, 106, 1,   80, 215, 332, 2 };

	public static final int OTHER[] = {
		15, 200, 80, 2,   70, 60, 200, 1,   200, 20, 340, 2,   130, 140, 20, 1,   40, 120, 150, 2,
		230, 160, 270, 1,   100, 230, 110, 2,   170, 80, 60, 1,   60, 10, 240, 2,   215, 225, 190, 1 };
}
