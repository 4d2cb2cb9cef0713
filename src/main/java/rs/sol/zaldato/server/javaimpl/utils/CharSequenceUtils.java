/*
 * Fits several source sequences into a maximum length by cutting each in proportion to a ratio,
 * optionally interleaving fixed parts that are never cut. Also shortens a single name by trimming
 * a regex-marked ignorable part. calculateLengths sets each source's budget, and the
 * truncatenation and truncateAndAppend overloads apply it.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharSequenceUtils {
	public static String truncatenation(int maxLength, CharSequence[] sources,
			int[] ratios) {
		if (sources.length > ratios.length) {
			throw new IllegalArgumentException(
					"Not enough elements in ratios");
		}
		StringBuilder sb = new StringBuilder();
		CharSequenceUtils.truncateAndAppend(sb, maxLength, sources, ratios);
		return sb.toString();
	}

	/**
	 * Fix f goes before source f, and fixes past the last source go at the end, so fixes
	 * [a_,_b,_z] with sources [X,Y] give a_X_bY_z. The length of the fixes is taken from maxLength
	 * first.
	 */
	public static String truncatenation(int maxLength, CharSequence[] fixes,
			CharSequence[] sources, int[] ratios) {
		if (sources.length > ratios.length) {
			throw new IllegalArgumentException(
					"Not enough elements in ratios");
		}
		int totalLengthOfFixes = 0;
		for (int f = 0; f < fixes.length; f++) {
			totalLengthOfFixes += fixes[f].length();
		}
		int reducedMaxLength = maxLength - totalLengthOfFixes;
		if (reducedMaxLength < 0) {
			throw new IllegalArgumentException(
					"Total length of fixes is greater than maxLength");
		}
		int[] lengths = calculateLengths(reducedMaxLength, sources, ratios);
		StringBuilder sb = new StringBuilder();

		for (int s = 0; s < sources.length; s++) {
			if (s < fixes.length)
				sb.append(fixes[s]);
			sb.append(sources[s].subSequence(0, lengths[s]));
		}
		for (int f = sources.length; f < fixes.length; f++) {
			sb.append(fixes[f]);
		}

		return sb.toString();
	}

	public static void truncateAndAppend(StringBuilder output, int maxLength,
			CharSequence[] sources, int[] ratios) {
		int[] lengths = calculateLengths(maxLength, sources, ratios);
		truncateAndAppend(output, lengths, sources);
	}

	/**
	 * Lengths are kept scaled by the sum of ratios, and each pass gives one character to the
	 * unexhausted source furthest below ratio times pass number; ties go to the lower index.
	 * Example: maxLength 3, sources "abcdef" and "xyz", ratios 2 and 1. The characters go to the
	 * first source, then the second, then the first, giving lengths [2,1].
	 */
	private static int[] calculateLengths(int maxLength,
			CharSequence[] sources, int[] ratios) {
		int[] lengths = new int[sources.length];

		int sumOfProportions = 0;
		for (int s = 0; s < sources.length; s++) {
			sumOfProportions += ratios[s];
		}

		final int SOURCE_EXHAUSTED = -1;
		for (int c = 0; c < maxLength; c++) {
			int multiplier = (c == 0 ? 1 : c);
			// find which one needs a raise since we're truncating:
			int maxDistance = Integer.MIN_VALUE;
			int sourceWithMaxDistance = SOURCE_EXHAUSTED;
			for (int s = 0; s < sources.length; s++) {
				int sourceLength = sources[s].length();
				int copiedLength = lengths[s] / sumOfProportions;
				if (copiedLength < sourceLength) {
					int distance = ratios[s] * multiplier - lengths[s];
					if (distance > maxDistance) {
						maxDistance = distance;
						sourceWithMaxDistance = s;
					}
				}
			}
			if (sourceWithMaxDistance == SOURCE_EXHAUSTED)
				break;
			else {
				lengths[sourceWithMaxDistance] += sumOfProportions;
			}
		}
		for (int s = 0; s < sources.length; s++) {
			lengths[s] /= sumOfProportions;
		}
		return lengths;
	}

	private static void truncateAndAppend(StringBuilder output, int[] lengths,
			CharSequence[] sources) {
		for (int s = 0; s < sources.length; s++) {
			output.append(sources[s].subSequence(0, lengths[s]));
		}
	}

	/**
	 * The pattern needs groups prefix, ignorable and suffix. Only the ignorable group is cut, by
	 * exactly the excess, so a 12-char name with maxLength 10 keeps 3 of a 5-char ignorable part.
	 * Text outside the match is dropped.
	 */
	public static String truncateToLength(String fullName, int maxLength,
			Pattern pattern) {
		if (fullName.length() <= maxLength) {
			return fullName;
		}
		Matcher m = pattern.matcher(fullName);
		CharSequence result;
		if (m.find()) {
			String prefix = m.group(1);
			String ignorable = m.group(2);
			String suffix = m.group(3);
			int keep = ignorable.length() - (fullName.length() - maxLength);
			if (keep < 0)
				throw new RuntimeException("Cannot truncate " + fullName
						+ " - ignorable part (" + ignorable
						+ ") is too short");
			String kept = ignorable.substring(0, keep);
			result = new StringBuilder(String.valueOf(prefix)).append(kept).append(suffix);
			return result.toString();
		} else
			throw new RuntimeException("Cannot truncate " + fullName
					+ " - regex /" + pattern + "/ doesn't match it");
	}

	public static String truncate(String string, int length) {
		if (string != null && string.length() > length) {
			return string.substring(0, length);
		}
		return string;
	}

}
