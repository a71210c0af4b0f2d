package com.elravia.beacon.map.util;

/**
 * Korean initial-sound (choseong) search: a search character that is an initial consonant, e.g.
 * "ㅎ", matches any syllable that starts with it, e.g. "화"; any other character matches itself.
 * "ㅎㅈㅅ" therefore matches "화장실".
 */
public class SoundSearcher {
	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	/** Syllables per initial consonant: 21 vowels times 28 finals. */
	private static final int SYLLABLES_PER_INITIAL = 21 * 28;
	private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/**
	 * True when search occurs in value at some position, each character matching as described
	 * above (letters case-insensitively).
	 */
	public static boolean matchString(String value, String search) {
		if (value == null || search == null) {
			return false;
		}
		int last = value.length() - search.length();
		for (int start = 0; start <= last; start++) {
			int i = 0;
			while (i < search.length() && matchChar(value.charAt(start + i), search.charAt(i))) {
				i++;
			}
			if (i == search.length()) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchChar(char valueChar, char searchChar) {
		if (INITIALS.indexOf(searchChar) >= 0 && valueChar >= HANGUL_BEGIN && valueChar <= HANGUL_END) {
			return INITIALS.charAt((valueChar - HANGUL_BEGIN) / SYLLABLES_PER_INITIAL) == searchChar;
		}
		return Character.toLowerCase(valueChar) == Character.toLowerCase(searchChar);
	}
}
