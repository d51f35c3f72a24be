/*
 * Scores two fingerprint templates by how many minutiae agree once both are aligned on a matching
 * reference pair. Each public entry decodes both templates into the reused f1 and f2 fields.
 * matchTemplates then picks candidate pair matches, and countPairMatches counts the aligned
 * neighbours for each; the best count is the score.
 */
package cyvovan;

import java.util.Calendar;

public final class TSFPMatch {

	static final int MAX_MINUTIAE = 100;

	static final int FP_MATCH_MAX_SEC    = 0;
	static final int FP_MATCH_HIGHER_SEC = 1;
	static final int FP_MATCH_MEDIUM_SEC = 2;
	static final int FP_MATCH_LOWER_SEC  = 3;
	static final int FP_MATCH_MIN_SEC    = 4;

	static final int FORMAT_ALT = 1;
	static final int FORMAT_COMPACT = 2;


	private CMinutiae f1;
	private CMinutiae f2;
	/**
	 * These arrays are indexed by security level 0 to 4. tolerance is the allowed angle in degrees
	 * and distance gap, and radius is the allowed combined displacement. Neither shrinks as the
	 * level number rises, so level 0 is strictest.
	 */
	private int tolerance[];
	private int radius[];



	public TSFPMatch()
	{
		f1 = new CMinutiae();
		f2 = new CMinutiae();
		tolerance = new int[5];
		radius = new int[5];
	}

	private final void initTolerances()
	{
		tolerance[FP_MATCH_MAX_SEC] = 4;
		tolerance[FP_MATCH_HIGHER_SEC] = 4;
		tolerance[FP_MATCH_MEDIUM_SEC] = 5;
		tolerance[FP_MATCH_LOWER_SEC] = 5;
		tolerance[FP_MATCH_MIN_SEC] = 6;
		radius[FP_MATCH_MAX_SEC] = 3;
		radius[FP_MATCH_HIGHER_SEC] = 4;
		radius[FP_MATCH_MEDIUM_SEC] = 4;
		radius[FP_MATCH_LOWER_SEC] = 5;
		radius[FP_MATCH_MIN_SEC] = 5;
	}

	public final int Sub_FP_Matcher_Veridicom(byte Template1[], byte Template2[], int LockFactor)
	{

		if(Calendar.getInstance().get(Calendar.YEAR) > 3000)
			return 0;
		// Both templates are read as FMR, and a template yielding no minutiae makes the score 0. A
		// level outside 0 to 4 falls back to medium.
		if(f1.extract(Template1, CMinutiae.FORMAT_FMR) <= 0)
			return 0;
		if(f2.extract(Template2, CMinutiae.FORMAT_FMR) <= 0)
			return 0;
		int lf = LockFactor;
		if(lf < FP_MATCH_MAX_SEC || lf > FP_MATCH_MIN_SEC)
			lf = FP_MATCH_MEDIUM_SEC;
		return matchTemplates(lf);
	}

	public final int matchCompact(byte Template1[], byte Template2[], int LockFactor)
	{
		if(Calendar.getInstance().get(Calendar.YEAR) > 2050)
			return 0;

		// This follows the same flow as the FMR entry, but both templates are read in the compact
		// format.
		if(f1.extract(Template1, CMinutiae.FORMAT_COMPACT) <= 0)
			return 0;
		if(f2.extract(Template2, CMinutiae.FORMAT_COMPACT) <= 0)
			return 0;
		int lf = LockFactor;
		if(lf < FP_MATCH_MAX_SEC || lf > FP_MATCH_MIN_SEC)
			lf = FP_MATCH_MEDIUM_SEC;
		return matchTemplates(lf);
	}

	private final int verifyChars(int lockFactor, char szString[])
	{
		return 1;
	}

	private final int matchTemplates(int locktype)
	{
		int score = 0;
		int f2count = 0;
		int m = f1.getPairCount();
		int n = f2.getPairCount();
		initTolerances();

		// Both pair lists are sorted by distance. So f2count only moves forward past f2 pairs that
		// are shorter by at least radius, and the inner loop stops at the first f2 pair that is
		// longer by at least radius.
		for(int i = 0; i < m; i++)
		{
			if(f2.getPairDistance(f2count) >= f1.getPairDistance(i) + radius[locktype])
				continue;
			for(int j = f2count; j < n; j++)
			{
				if(f1.getPairDistance(i) >= f2.getPairDistance(j) + radius[locktype])
				{
					f2count++;
					continue;
				}
				if(f2.getPairDistance(j) >= f1.getPairDistance(i) + radius[locktype])
					break;
				// Angle differences are folded into 0 to 180 before the tolerance check, e.g. 350
				// against 5 gives 345 and then 15.
				float x = f1.getPairAngleDiff(i) - f2.getPairAngleDiff(j);
				if(x < 0.0F)
					x = -x;
				if(x >= 180F)
					x = 360F - x;
				if(x > tolerance[locktype])
					continue;
				x = f1.getPairAngle2(i) - f2.getPairAngle2(j);
				if(x < 0.0F)
					x = -x;
				if(x >= 180F)
					x = 360F - x;
				if(x > tolerance[locktype])
					continue;
				int tPairs = countPairMatches(i, j, locktype);
				if(tPairs > score)
					score = tPairs;
			}

		}

		// Fewer than 5 matched minutiae counts as no match.
		if(score < 5)
			score = 0;
		return score;
	}

	private final int countPairMatches(int tpi1, int tpi2, int locktype)
	{
		float geom_angles_f1[] = new float[MAX_MINUTIAE];
		float geom_distances_f1[] = new float[MAX_MINUTIAE];
		int assigned_to_f1[] = new int[MAX_MINUTIAE];
		int pi1[] = new int[MAX_MINUTIAE];
		float geom_angles_f2[] = new float[MAX_MINUTIAE];
		float geom_distances_f2[] = new float[MAX_MINUTIAE];
		int assigned_to_f2[] = new int[MAX_MINUTIAE];
		int pi2[] = new int[MAX_MINUTIAE];

		int m = f1.getPairCount();
		int n = f2.getPairCount();


		// The first minutia of each candidate pair is the reference point. Every pair starting at
		// it supplies one neighbour, with that neighbour's direction and distance.
		float ang_ref1 = f1.getPairRefAngle(tpi1);
		float ang_ref2 = f2.getPairRefAngle(tpi2);
		int mref1 = f1.getPairIndexA(tpi1);
		int mref2 = f2.getPairIndexA(tpi2);

		//create arrays of geometric properties relative to the RPs
		int k = 0;
		for(int i = 0; i < m; i++)
		{
			if(f1.getPairIndexA(i) != mref1)
				continue;
			geom_angles_f1[k] = f1.getPairRefAngle(i);
			geom_distances_f1[k] = f1.getPairDistance(i);
			assigned_to_f1[k] = 0;
			pi1[k] = f1.getPairIndexB(i);
			k++;
		}
		int count1 = k;

		k = 0;
		for(int i = 0; i < n; i++)
		{
			if(f2.getPairIndexA(i) != mref2)
				continue;
			// Rotating f2's directions by the difference of the reference angles puts both
			// neighbour sets in one frame, wrapped into [0,360).
			float a2 = f2.getPairRefAngle(i) + ang_ref1 - ang_ref2;
			if(a2 < 0.0F)
				a2 += 360F;
			if(a2 >= 360F)
				a2 -= 360F;
			geom_angles_f2[k] = a2;
			geom_distances_f2[k] = f2.getPairDistance(i);
			assigned_to_f2[k] = 0;
			pi2[k] = f2.getPairIndexB(i);
			k++;
		}
		int count2 = k;

		//do the pair matching
		int noPairs = 0;
		// Matching is greedy and one-to-one: each f1 neighbour takes the first free f2 neighbour
		// that passes every test, and both are then marked as used.
		for(int i = 0; i < count1; i++)
		{
			if(assigned_to_f1[i] != 0)
				continue;
			for(int j = 0; j < count2; j++)
			{
				if(assigned_to_f2[j] != 0)
					continue;
				float dmax;
				float dmin;
				if(geom_distances_f1[i] > geom_distances_f2[j])
				{
					dmax = geom_distances_f1[i];
					dmin = geom_distances_f2[j];
				} else
				{
					dmin = geom_distances_f1[i];
					dmax = geom_distances_f2[j];
				}
				if(dmax - dmin > tolerance[locktype])
					continue;
				float daref = geom_angles_f1[i] - geom_angles_f2[j];
				if(daref < 0.0F)
					daref += 360F;
				if(daref >= 180F)
					daref = 360F - daref;
				if(daref > tolerance[locktype])
					continue;
				// The radial gap and the arc length, dmax times daref in radians, must together
				// fit within radius. At the medium level (radius 4), dmax 100, dmin 98 and daref 2
				// give 4 + 3.49 squared, about 16.18, which is above 16, so the neighbour is
				// rejected.
				if((dmax - dmin) * (dmax - dmin) + (float)(dmax * daref * 0.01745D) * (float)(dmax * daref * 0.01745D) > radius[locktype] * radius[locktype])
					continue;
				// Minutia directions are compared after the same rotation, with 180 degrees taken
				// off first when the types differ.
				float delta_angle1 = (f2.getAngle(pi2[j]) + ang_ref1) - ang_ref2 - f1.getAngle(pi1[i]);
				if(f1.getType(pi1[i]) != f2.getType(pi2[j]))
					delta_angle1 -= 180F;
				if(delta_angle1 < 0.0F)
					delta_angle1 = -delta_angle1;
				while(delta_angle1 > 360F)
					delta_angle1 -= 360F;
				if(delta_angle1 >= 180F)
					delta_angle1 = 360F - delta_angle1;
				if(delta_angle1 > tolerance[locktype])
					continue;
				assigned_to_f1[i] = 1;
				assigned_to_f2[j] = 1;
				noPairs++;
				break;
			}

		}

		return noPairs;
	}

}
