/*
 * Decodes a fingerprint template into parallel arrays of minutia position, direction and type,
 * then derives directed pairs of nearby minutiae with their length and angles, sorted by length.
 * extract must run before the getters are meaningful: it resets the count, dispatches on the
 * format and fills the pair table. Getters index straight into the arrays, so callers keep indexes
 * below getMinutiaCount or getPairCount.
 */
package cyvovan;

final class CMinutiae {


	static final int MAX_TEMPLATE_SIZE = 1024;
	static final int PREFIX_LENGTH = 26;
	static final int FORMAT_FMR = 1;
	static final int MAX_PAIRS = 10000;
	static final int MAX_MINUTIAE = 100;

	static final int FORMAT_ALT = 1;
	static final int FORMAT_COMPACT = 2;
	static final int HEADER_LENGTH = 26;

	private int MinutiaCount;

	private int xs[];
	private int ys[];
	private int angles[];
	private int types[];

	/**
	 * The pair arrays are parallel: entry k describes the directed pair from minutia pair_ind1[k]
	 * to minutia pair_ind2[k].
	 */
	private int PairCount;
	private float pair_dist[];
	private float pair_angle_diff[];
	private float pair_angle2[];
	private int pair_ind1[];
	private int pair_ind2[];
	private float pair_ref_angle[];

	CMinutiae()
	{
		xs = new int[MAX_MINUTIAE];
		ys = new int[MAX_MINUTIAE];
		angles = new int[MAX_MINUTIAE];
		types = new int[MAX_MINUTIAE];

		pair_dist = new float[MAX_PAIRS];
		pair_angle_diff = new float[MAX_PAIRS];
		pair_angle2 = new float[MAX_PAIRS];
		pair_ind1 = new int[MAX_PAIRS];
		pair_ind2 = new int[MAX_PAIRS];
		pair_ref_angle = new float[MAX_PAIRS];

		MinutiaCount = 0;
		PairCount = 0;
	}

	public int getX(int index)
	{
		return xs[index];
	}

	public int getY(int index)
	{
		return ys[index];
	}

	public int getAngle(int index)
	{
		return angles[index];
	}

	public int getType(int index)
	{
		return types[index];
	}

	public int getMinutiaCount()
	{
		return MinutiaCount;
	}

	public int getPairCount()
	{
		return PairCount;
	}

	public float getPairDistance(int index)
	{
		return pair_dist[index];
	}

	public float getPairAngleDiff(int index)
	{
		return pair_angle_diff[index];
	}

	public float getPairAngle2(int index)
	{
		return pair_angle2[index];
	}

	public int getPairIndexA(int index)
	{
		return pair_ind1[index];
	}

	public int getPairIndexB(int index)
	{
		return pair_ind2[index];
	}

	public float getPairRefAngle(int index)
	{
		return pair_ref_angle[index];
	}
	
	private final int unsigned(byte b) {
		
		return (b<0)?(0xFF&b):b;
		
	}

	/**
	 * A format other than FORMAT_FMR or FORMAT_COMPACT leaves the count at 0 and builds no pairs;
	 * FORMAT_ALT has the same value as FORMAT_FMR.
	 */
	public final int extract(byte template[], int format)
	{
		MinutiaCount = 0;
		if(format == FORMAT_FMR)
			MinutiaCount = parseFmr(template);
		else
			if(format == FORMAT_COMPACT)
				MinutiaCount = parseCompact(template);

		if(MinutiaCount > 0)
			buildPairs();
		return MinutiaCount;
	}

	private final void buildPairs()
	{
		float pair_dist_temp[] = new float[MAX_PAIRS];
		float pair_angle_diff_temp[] = new float[MAX_PAIRS];
		float pair_angle2_temp[] = new float[MAX_PAIRS];
		int pair_ind1_temp[] = new int[MAX_PAIRS];
		int pair_ind2_temp[] = new int[MAX_PAIRS];
		float pair_ref_angle_temp[] = new float[MAX_PAIRS];
		int next[] = new int[MAX_PAIRS];
		int dist_ptr[] = new int[400];

		// Temporary entries start at index 1 because 0 ends each distance bucket's linked list in
		// dist_ptr and next.
		int pair_tbuff = 1;
		for(int i = 0; i < MinutiaCount - 1; i++)
		{
			for(int j = i + 1; j < MinutiaCount; j++)
			{
				float dist = (float)Math.sqrt((xs[i] - xs[j]) * (xs[i] - xs[j]) + (ys[i] - ys[j]) * (ys[i] - ys[j]));
				// Pairs shorter than 10 or at least 400 long are dropped; the upper bound also
				// keeps (int)dist inside the 400 buckets.
				if(dist < 10F || dist >= 400F)
					continue;
				// This is the direction from i to j in degrees, with y negated, brought into
				// [0,360). For example, i at (0,0) and j at (30,40) give dist 50, angle about
				// 306.87 and reverse angle 126.87. angle1 and angle2 are each minutia's direction
				// relative to the line toward the other.
				float angle = (float)(Math.atan2(ys[i] - ys[j], xs[j] - xs[i]) * 57.29578D);
				if(angle < 0.0F)
					angle += 360F;
				float angle_reverse = angle - 180F;
				if(angle_reverse < 0.0F)
					angle_reverse += 360F;
				float angle1 = angles[i] - angle;
				if(angle1 < 0.0F)
					angle1 += 360F;
				float angle2 = angles[j] - angle_reverse;
				if(angle2 < 0.0F)
					angle2 += 360F;
				pair_dist_temp[pair_tbuff] = dist;
				pair_angle_diff_temp[pair_tbuff] = angle1;
				pair_angle2_temp[pair_tbuff] = angle2;
				pair_ind1_temp[pair_tbuff] = i;
				pair_ind2_temp[pair_tbuff] = j;
				pair_ref_angle_temp[pair_tbuff] = angle;
				next[pair_tbuff] = dist_ptr[(int)dist];
				dist_ptr[(int)dist] = pair_tbuff;
				pair_tbuff++;
				if(pair_tbuff >= MAX_PAIRS)
					break;
				// The mirrored entry from j to i swaps the relative angles and uses the reverse
				// direction, so either minutia can serve as the first index.
				pair_dist_temp[pair_tbuff] = dist;
				pair_angle_diff_temp[pair_tbuff] = angle2;
				pair_angle2_temp[pair_tbuff] = angle1;
				pair_ind1_temp[pair_tbuff] = j;
				pair_ind2_temp[pair_tbuff] = i;
				pair_ref_angle_temp[pair_tbuff] = angle_reverse;
				next[pair_tbuff] = dist_ptr[(int)dist];
				dist_ptr[(int)dist] = pair_tbuff;
				pair_tbuff++;
				if(pair_tbuff >= MAX_PAIRS)
					break;
			}

			if(pair_tbuff >= MAX_PAIRS)
				break;
		}

		// Walking buckets 0 to 399 copies the entries out in ascending integer distance, newest
		// first within a bucket; matchTemplates relies on this order.
		pair_tbuff = 0;
		for(int i = 0; i < 400; i++)
			for(int j = dist_ptr[i]; j != 0; j = next[j])
			{
				pair_dist[pair_tbuff] = pair_dist_temp[j];
				pair_angle_diff[pair_tbuff] = pair_angle_diff_temp[j];
				pair_angle2[pair_tbuff] = pair_angle2_temp[j];
				pair_ind1[pair_tbuff] = pair_ind1_temp[j];
				pair_ind2[pair_tbuff] = pair_ind2_temp[j];
				pair_ref_angle[pair_tbuff] = pair_ref_angle_temp[j];
				pair_tbuff++;
			}

		PairCount = pair_tbuff;
	}

	private final int parseFmr(byte template[])
	{
		if(template[0] != 70 || template[1] != 77 || template[2] != 82)
			return 0;
		// Width and height are little-endian 16-bit values and must be exactly 256 by 300.
		int width = unsigned(template[17]) * 256 + unsigned(template[16]);
		int height = unsigned(template[19]) * 256 + unsigned(template[18]);
		if(width != 256 || height != 300)
			return 0;
		int mincount = unsigned(template[29]);
		if(mincount > MAX_MINUTIAE)
			mincount = MAX_MINUTIAE;
		if(mincount > 0)
		{
			// Each minutia takes 6 bytes from offset 30. The low 14 bits of bytes 0-1 give x,
			// those of bytes 2-3 give y, the top two bits of byte 1 give the type, and byte 4
			// times 2 gives the angle. For example, byte 1 = 0x40 and byte 0 = 0x64 give x = 100
			// and type 1.
			for(int j = 0; j < mincount; j++)
			{
				xs[j] = unsigned(template[30 + j * 6 + 1]) * 256 | unsigned(template[30 + j * 6 + 0]);
				ys[j] = unsigned(template[30 + j * 6 + 3]) * 256 | unsigned(template[30 + j * 6 + 2]);
				xs[j] = xs[j] & 0x3fff;
				ys[j] = ys[j] & 0x3fff;
				ys[j] = height - ys[j];
				angles[j] = unsigned(template[30 + j * 6 + 4]) * 2;
				types[j] = unsigned(template[30 + j * 6 + 1]);
				types[j] = types[j] >>> 6;
            }

			buildPairs();
		}
		return mincount;
	}

	private final int parseCompact(byte template[])
	{
		int templateLen = unsigned(template[0]) * 256 + unsigned(template[1]);
		int numMin = unsigned(template[2]);
		// The length is big-endian and must equal four bytes per minutia plus one; e.g. 3 minutiae
		// need 13.
		if(templateLen != numMin * 4 + 1)
			return 0;
		// Only the first MAX_MINUTIAE minutiae are read.
		if(numMin > MAX_MINUTIAE)
			numMin = MAX_MINUTIAE;
		for(int j = 0; j < numMin; j++)
		{
			// The high nibble of byte 0 is the type, and any value but 1 or 2 rejects the whole
			// template. The low nibble and byte 1 form a 12-bit angle.
			int type = unsigned(template[3 + j * 4]) >>> 4;
			if(type != 1 && type != 2)
				return 0;
			types[j] = type;
			xs[j] = unsigned(template[3 + j * 4 + 2]);
			ys[j] = unsigned(template[3 + j * 4 + 3]);
			angles[j] = unsigned(template[3 + j * 4 + 0]) & 0xf;
			angles[j] = angles[j] * 256 + unsigned(template[3 + j * 4 + 1]);
		}

        return numMin;
    }
}
