/*
 * Fits phone numbers, postcodes and card numbers into character masks looked up by key. Phones use
 * two-letter country codes, postcodes use a ZIP suffix, and cards use ccFormatAM or ccFormatEU.
 * formatPhone uppercases the input and strips everything except digits, A to Z, plus, star and
 * hash. It then tries the key's masks in order and returns the first result that uses up the whole
 * input. maxLengthFor gives the field length to allow for a key, with fixed limits for the
 * free-form masks.
 */
package com.pelvobex.cardslib.util.format;

import java.util.HashMap;

public class PhoneMaskFormatter {

	/* Phone Number Masks */
	protected String[] usPhoneMask = { "(###) ###-####" };
	/**
	 * "@" copies any run of digits, parentheses, dashes, spaces and plus signs; since filtering
	 * leaves only digits and plus among these, only they reach it.
	 */
	protected String[] emailMask = { "@" };
	protected String[] groupedTwoDigitMask = { "## ## ## ## ##" };
	/**
	 * "&" means no mask: formatPhone returns the input untouched, and maxLengthFor allows 50
	 * characters.
	 */
	protected String[] germanyMask = { "&" };
	protected String[] italyMask = { "&" };
	protected String[] spainMask = { "&" };
	/**
	 * For nl, "612345678" fits the first mask, while "0612345678" leaves input over on it and fits
	 * the second, where the allowed literal 0 must match.
	 */
	protected String[] netherlandsMask = { "#########","0#########" };
	protected String[] belgiumMask = { "########","#########","##########" };
	/**
	 * The constructor does not put these Japan masks in the map, so no key reaches them.
	 */
	protected String[] japanMask = { "+81 ############","001 $","(0#) #######","(0#) #### ####" };
	
	/* Postcode/ZIP Masks */
	protected String[] usZipMask = { "#####","#####-####" };
	protected String[] franceZipMask = { "#####" };
	protected String[] ukPostcodeMask = { "**#* #**", "*#* #**", "*# #**", "*## #**", "**# #**", "**## #**" }; // AA9A 9AA|A9A 9AA|A9 9AA|A99 9AA|AA9 9AA|AA99 9AA
	protected String[] germanyZipMask = { "#####" };
	protected String[] italyZipMask = { "#####" };
	protected String[] spainZipMask = { "#####" };
	
	/**
	 * "?" takes a digit or letter; with ieZIP, "D02X285" becomes "D02 X285".
	 */
	protected String[] irelandEircodeMask = { "*?? ????" }; // A11 XXXX
	protected String[] netherlandsZipMask = { "#### **" };
	protected String[] belgiumZipMask = { "####" };
	
	/* Credit Card Masks */
	protected String[] ccFormatAmMask = { "#### ###### ######" };
	protected String[] ccFormatEuMask = { "#### #### #### #######" }; 
	
	protected HashMap<String,String[]> masksByCountry;
	
	public PhoneMaskFormatter(){
		masksByCountry =  new HashMap<String,String[]>();
		
		/* Put all the hash masks into a map keyed by the country */
		masksByCountry.put("us", usPhoneMask);
		masksByCountry.put("fr", groupedTwoDigitMask);
		masksByCountry.put("gb", emailMask);
		masksByCountry.put("de", germanyMask);
		masksByCountry.put("it", italyMask);
		masksByCountry.put("es", spainMask);
		masksByCountry.put("ie", emailMask);
		masksByCountry.put("nl", netherlandsMask);
		masksByCountry.put("be", belgiumMask);
		
		masksByCountry.put("usZIP", usZipMask);
		masksByCountry.put("frZIP", franceZipMask);
		masksByCountry.put("gbZIP", ukPostcodeMask);
		masksByCountry.put("deZIP", germanyZipMask);
		masksByCountry.put("itZIP", italyZipMask);
		masksByCountry.put("esZIP", spainZipMask);
		masksByCountry.put("ieZIP", irelandEircodeMask);
		masksByCountry.put("nlZIP", netherlandsZipMask);
		masksByCountry.put("beZIP", belgiumZipMask);

		masksByCountry.put("ccFormatAM", ccFormatAmMask);
		masksByCountry.put("ccFormatEU", ccFormatEuMask);
	}
	
	public String formatPhone(String phone, String language){
		String formattedPhone = "";
		String originalPhone = phone;

		try {
			String[] masks = masksByCountry.get(language);
			if (masks == null){
				return phone;
			}

			phone = filterAllowedChars(phone, language);

			for (int i=0; i<masks.length; i++){
				int maskIndex = 0;
				int phoneIndex = 0;
				String mask = masks[i];
				if (mask.equals("&")) {
					return originalPhone;
				}
				else {
					// Reset for each mask, so a failed attempt leaves nothing behind.
					formattedPhone = "";
					while ((phoneIndex < phone.length()) && (maskIndex < mask.length())){
						char maskChar = mask.charAt(maskIndex);
						boolean isValidMaskChar = isAllowedChar(maskChar, language);
						char phoneChar = phone.charAt(phoneIndex);
						if (maskChar == '$'){
							formattedPhone = formattedPhone + phoneChar;
							phoneIndex++;
							// "$" copies every remaining character, because stepping back cancels
							// the increment below.
							maskIndex--;  // keep checking
						}
						else if (maskChar == '#'){
							if ((phoneChar >= '0') && (phoneChar <= '9')){
								formattedPhone = formattedPhone + phoneChar;	
								phoneIndex++;
							}
							else {
								// A non-digit is consumed and ends this attempt; the attempt still
								// succeeds if it was the last character.
								phoneIndex++;
								break;
							}						
						}
						else if (maskChar == '*'){
							if ((phoneChar >= 'A') && (phoneChar <= 'Z')){
								formattedPhone = formattedPhone + phoneChar;	
								phoneIndex++;
							}
							else {
								break;
							}						
						}
						else if (maskChar == '?'){
							boolean isNumber = ((phoneChar >= '0') && (phoneChar <= '9'));
							boolean isLetter = ((phoneChar >= 'A') && (phoneChar <= 'Z'));
							if (isNumber || isLetter){
								formattedPhone = formattedPhone + phoneChar;	
								phoneIndex++;
							}
							else if (!isNumber) {
								phoneIndex++;
								break;
							}
							else if (!isLetter) {
								break;
							}
						}
						else if (maskChar == '@'){
							if (((phoneChar >= '0') && (phoneChar <= '9')) ||
								((phoneChar == '(') || (phoneChar == ')')) ||
								((phoneChar == '-') || (phoneChar == ' ')) ||
								((phoneChar == '+'))) {
								formattedPhone = formattedPhone + phoneChar;	
								phoneIndex++;
								maskIndex--;
							}
							else {
								break;
							}
						}
						else if (isValidMaskChar){
							if (phoneChar == maskChar){
								formattedPhone = formattedPhone + phoneChar;
								phoneIndex++;
							}
							else {
								break;
							}
						}
						else {
							// Mask punctuation is inserted; e.g. "415-555-0100" with key us
							// filters to "4155550100" and becomes "(415) 555-0100".
							formattedPhone = formattedPhone + maskChar;
							if (phoneChar == maskChar){
								phoneIndex++;
							}
						}
						maskIndex++;
					}
					// Leftover input means this mask did not fit, so the next one is tried.
					if (phoneIndex == phone.length()){  // we went through whole string
						return formattedPhone;
					}
				}
			}
		}
		catch (Exception e){
			// Any exception, such as a null input for a registered key, returns the original
			// string.
			return originalPhone;
		}
		// If no mask fits, the filtered string is returned rather than the original.
		return phone;
	}
	
	/**
	 * Returns the longest mask length for the key, or 30 for "@" and 50 for "&". For example, the
	 * usZIP masks of lengths 5 and 10 give 10. An unknown key leaves masks null, and the loop then
	 * throws NullPointerException.
	 */
	public int maxLengthFor(String languageCode) {
		String[] masks = masksByCountry.get(languageCode);
		int maxLength = 0;
		for (int i = 0; i < masks.length; i++) {
			if (masks[i].equals("@")) {
				int nonMaskLength = 30;
				if (nonMaskLength > maxLength) {
					maxLength = nonMaskLength; // an arbitrary max length
				}
			} else if (masks[i].equals("&")) {
				int nonMaskLength = 50;
				if (nonMaskLength > maxLength) {
					maxLength = nonMaskLength; // an arbitrary max length
				}
			} else if (masks[i].length() > maxLength) {
				maxLength = masks[i].length();
			}
		}
		return maxLength;
	}

	/**
	 * Filter out chars so they don't mess up the parsing
	 */
	protected String filterAllowedChars(String phoneStr, String language) {
		phoneStr = phoneStr.toUpperCase();
		String goodPhoneStr = "";
		for (int i = 0; i < phoneStr.length(); i++) {
			char phoneChar = phoneStr.charAt(i);
			if (isAllowedChar(phoneChar, language)) {
				goodPhoneStr += phoneChar;
			}
		}
		return goodPhoneStr;

	}

	/**
	 * The language is not consulted, so every key filters the same way.
	 */
	protected boolean isAllowedChar(char c, String language) {
		return (
			(c == '+') ||
			(c == '*') || (c == '#') ||
			((c >= '0') && (c <= '9')) ||
			((c >= 'A') && (c <= 'Z')) 
		);
	}

}
