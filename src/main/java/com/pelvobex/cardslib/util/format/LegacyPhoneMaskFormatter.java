/*
 * Fits a phone number or postcode into a character mask chosen by a map key, but the constructor
 * registers only the UK postcode key, so other keys return the input unchanged. formatPhone first
 * strips characters that isAllowedChar rejects, then tries the key's masks in order and returns
 * the first result that consumes the whole filtered string. isAllowedChar also decides whether a
 * literal mask character must appear in the input or is inserted. normalizeUsPhone is a separate
 * static helper that reduces a US number to ten bare digits or null.
 */
package com.pelvobex.cardslib.util.format;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.pelvobex.cardslib.application.SincerelyApp;

import java.util.HashMap;

public class LegacyPhoneMaskFormatter {

	/* Phone Number Masks */
	protected String[] usPhoneMask = { "(###) ###-####" };
	protected String[] emailMask = { "@" };
	protected String[] groupedTwoDigitMask = { "## ## ## ## ##" };
	protected String[] germanyMask = { "&" };
	protected String[] italyMask = { "&" };
	protected String[] spainMask = { "&" };
	protected String[] netherlandsMask = { "#########","0#########" };
	protected String[] belgiumMask = { "########","#########","##########" };
	protected String[] japanMask = { "+81 ############","001 $","(0#) #######","(0#) #### ####" };
	
	/* Postcode/ZIP Masks */
	protected String[] usZipMask = { "#####","#####-####" };
	protected String[] franceZipMask = { "#####" };
	/**
	 * With key gbZIP, "M1 1AE" filters to "M11AE"; the first two masks stop when a letter slot
	 * meets "1", and "*# #**" yields "M1 1AE".
	 */
	protected String[] ukPostcodeMask = { "**#* #**", "*#* #**", "*# #**", "*## #**", "**# #**", "**## #**" }; // AA9A 9AA|A9A 9AA|A9 9AA|A99 9AA|AA9 9AA|AA99 9AA
	protected String[] germanyZipMask = { "#####" };
	protected String[] italyZipMask = { "#####" };
	protected String[] spainZipMask = { "#####" };
	protected String[] irelandEircodeMask = { "*?? ????" }; // A11 XXXX

	protected String[] netherlandsZipMask = { "#### **" };
	protected String[] belgiumZipMask = { "####" };
	
	/* Credit Card Masks */
	protected String[] ccFormatAmMask = { "#### ###### ######" };
	protected String[] ccFormatEuMask = { "#### #### #### ####" };

	/**
	 * The constructor puts only gbZIP here, so the other mask arrays are unused unless a subclass
	 * adds them.
	 */
	protected HashMap<String, String[]> masksByCountry;

	public LegacyPhoneMaskFormatter() {
		masksByCountry = new HashMap<String, String[]>();
		masksByCountry.put("gbZIP", ukPostcodeMask);
	}

	public String formatPhone(String phone, String language) {
		String originalPhone = phone;
		try {
			String[] masks = masksByCountry.get(language);
			if (masks == null) {
				return phone;
			}
			phone = filterAllowedChars(phone, language);
			for (int i = 0; i < masks.length; i++) {
				int maskIndex = 0;
				int phoneIndex = 0;
				String mask = masks[i];
				// "&" stands for a free-form format, so the unfiltered input is returned as given.
				if (mask.equals("&")) {
					return originalPhone;
				} else {
					String formattedPhone = "";
					while ((phoneIndex < phone.length()) && (maskIndex < mask.length())) {
						char maskChar = mask.charAt(maskIndex);
						boolean isValidMaskChar = isAllowedChar(maskChar, language);
						char phoneChar = phone.charAt(phoneIndex);
						if (maskChar == '$') {
							formattedPhone += phoneChar;
							phoneIndex++;
							// "$" repeats: stepping back cancels the increment below, so every
							// remaining character is copied.
							maskIndex--; // keep checking
						} else if (maskChar == '#') {
							if ((phoneChar >= '0') && (phoneChar <= '9')) {
								formattedPhone += phoneChar;
								phoneIndex++;
							} else {
								// A non-digit is consumed and ends this attempt; the check after
								// the loop still passes if it was the last character.
								phoneIndex++;
								break;
							}
						} else if (maskChar == '*') {
							if ((phoneChar >= 'A') && (phoneChar <= 'Z')) {
								formattedPhone += phoneChar;
								phoneIndex++;
							} else {
								break;
							}
						} else if (maskChar == '?') {
							boolean isNumber = ((phoneChar >= '0') && (phoneChar <= '9'));
							boolean isLetter = ((phoneChar >= 'A') && (phoneChar <= 'Z'));
							if (isNumber || isLetter) {
								formattedPhone += phoneChar;
								phoneIndex++;
							}
							else if (!isNumber) {
								phoneIndex++;
								break;
							}
							else if (!isLetter) {
								break;
							}
						} else if (maskChar == '@') {
							if (((phoneChar >= '0') && (phoneChar <= '9'))
									|| ((phoneChar == '(') || (phoneChar == ')'))
									|| ((phoneChar == '-') || (phoneChar == ' ')) || ((phoneChar == '+'))) {
								formattedPhone += phoneChar;
								phoneIndex++;
								maskIndex--;
							} else {
								break;
							}
						} else if (isValidMaskChar) {
							// A literal that survives filtering, such as a letter or digit in the
							// mask, must appear in the input itself.
							if (phoneChar == maskChar) {
								formattedPhone += phoneChar;
								phoneIndex++;
							} else {
								break;
							}
						} else {
							// A literal the filter would strip, like a space, is inserted into the
							// output, and the input advances only if it already carries it; e.g.
							// "SW1A1AA" with "**#* #**" becomes "SW1A 1AA".
							formattedPhone += maskChar;

							if (phoneChar == maskChar) {
								phoneIndex++;
							}
						}
						maskIndex++;
					}
					// Leftover input means this mask is too short or mismatched, so the next mask
					// is tried.
					if (phoneIndex == phone.length()) { // we went through whole string

						return formattedPhone;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a null input for a registered key, falls back to the original
			// string.
			return originalPhone;
		}
		// When no mask consumes the whole input, the filtered and uppercased string is returned,
		// not the original.
		return phone;
	}
	
	/**
	 * Filter out chars so they don't mess up the parsing
	 */
	protected String filterAllowedChars(String phone, String language) {
		phone = phone.toUpperCase();
		String goodPhone = "";
		for (int i = 0; i < phone.length(); i++) {
			char phoneChar = phone.charAt(i);
			if (isAllowedChar(phoneChar, language)) {
				goodPhone += phoneChar;
			}
		}
		return goodPhone;
	}

	protected boolean isAllowedChar(char c, String language) {
		// For de and it every character is allowed, so filtering keeps the input whole.
		if (language.equals("de")) 
			return true;
		else if (language.equals("it")) 
			return true;
		else if ((language.equals("uk") || language.equals("ie")) && c == ' ') 
			return true;
		else if (SincerelyApp.getInstance().isDebugMode()) 
			if (c == '-' || c == '(' || c == ')' || c == '+') {
            return true;
        }
		return ((c == '+') || (c == '*') || (c == '#') || ((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z')));

	}
	
	/**
	 * Strips separators and a leading 1, formats through PhoneNumberUtils for US, then strips
	 * again. For example, "+1 (415) 555-0100" becomes "4155550100". Empty input, a result that is
	 * not ten digits, or a first digit of 0 or 1 all yield null.
	 */
	public static String normalizeUsPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			String normalizedPhone = phone.replaceAll("-", "").replaceAll("\\+", "").replaceAll("\\(", "").replaceAll("\\)", "").replaceAll(" ", "");
			if (normalizedPhone.startsWith("1")) { // strip off long distance
                normalizedPhone = normalizedPhone.substring(1);
            }
			// format as a US number
			normalizedPhone = PhoneNumberUtils.formatNumber(normalizedPhone, "US");
			// An empty or null result from the formatter yields null.
			if (TextUtils.isEmpty(normalizedPhone)) {
                return null;
            } else {
                normalizedPhone = normalizedPhone.replaceAll("-", "").replaceAll("\\+", "").replaceAll("\\(", "").replaceAll("\\)", "").replaceAll(" ", "");
                if (normalizedPhone.startsWith("1")) {
                    normalizedPhone = normalizedPhone.substring(1);
                }
                // Drops any non-digit the formatter may have added, so the length check counts
                // digits only.
                normalizedPhone = normalizedPhone.replaceAll("\\D", "");
                if (normalizedPhone.length() == 10 && normalizedPhone.charAt(0) > '1') {
                    return normalizedPhone;
                }
            }
		}
		return null;
	}
}
