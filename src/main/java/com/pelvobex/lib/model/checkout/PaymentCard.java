/*
 * Holds entered card details and checks them. isValidCard requires a Luhn-valid number, a month
 * from 1 to 12 with DateUtil reporting neither the year nor the month as passed, and a CVV of
 * three or four characters that StringUtil.isWholePositiveNumber accepts.
 */
package com.pelvobex.lib.model.checkout;

import android.text.TextUtils;

import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.lang.StringUtil;

import org.parceler.Parcel;

@Parcel
public class PaymentCard
{
	String cardNumber;
	String expirationMonth;
	String expirationYear;
	String cvv;
	Billing cardPreview;

	public PaymentCard()
	{
	}

	public PaymentCard(String cardNumber, String expMonth, String expYear, String cvv)
	{
		// Spaces and hyphens are stripped, e.g. " 12 34-56 " becomes "123456"; null stays null.
		this.cardNumber = cardNumber == null ? null : cardNumber.trim().replaceAll("\\s+|-", "");
		this.expirationMonth = expMonth;
		this.expirationYear = expYear;
		this.cvv = cvv;
	}

	public String getCardNumber()
	{
		return cardNumber;
	}

	/**
	 * When paddedToTwoDigits is true, a one-character month is left-padded, e.g. "3" becomes "03". A null month
	 * throws.
	 */
	public String getExpirationMonth(boolean paddedToTwoDigits)
	{
		if (paddedToTwoDigits && expirationMonth.length() < 2)
			return "0" + expirationMonth;
		return expirationMonth;
	}

	public String getExpirationYear()
	{
		return expirationYear;
	}

	public String getExpiry()
	{
		StringBuilder sb = new StringBuilder();
		// With month "3" and year "27" this gives "0327".
		sb.append(getExpirationMonth(true)).append(getExpirationYear());
		return sb.toString();
	}

	public String getCvv()
	{
		return cvv;
	}

	public boolean isValidCard()
	{
		return isValidCardNumber() && isValidExpiration() && isValidCvv();
	}

	public boolean isValidCvv()
	{
		boolean valid = cvv != null && (cvv.length()  == 3 || cvv.length() == 4);
		return valid ? StringUtil.isWholePositiveNumber(cvv) : false;
	}

	public boolean isValidExpiration()
	{
		// Both strings are parsed before any range check, so a null or non-numeric month or year
		// throws NumberFormatException instead of returning false.
		int month = Integer.parseInt(this.expirationMonth);
		int year = Integer.parseInt(this.expirationYear);
		return isValidExpirationMonth() && isValidExpirationYear() && !DateUtil.hasMonthPassed(month, year);
	}


	public boolean isValidCardNumber()
	{
		String ccNumber = cardNumber.trim().replaceAll("\\s+|-", "");
		int sum = 0;
		// whether number is odd or even
		boolean alternate = true;

		// Digits are walked from the right, and the flag flips before each check, so the rightmost
		// digit is not doubled and every second one is. For "59": 9 adds 9, then 5 doubles to 10,
		// minus 9 gives 1, sum 10, valid.
		for (int i = ccNumber.length() - 1; i >= 0; i--)
		{
			char currentChar = ccNumber.charAt(i);

			if (Character.isDigit(currentChar))
			{
				int number = Integer.parseInt("" + currentChar);
				// if odd or even
				alternate = !alternate;

				if (alternate)
					number *= 2;

				if (number > 9)
					number -= 9;

				sum += number;
			}
			else
			{
				// Any character left after stripping spaces and hyphens that is not a digit fails
				// the card at once.
				return false;
			}
		}

		// Luhn checksum must be a multiple of 10
		boolean validType = sum % 10 == 0;

		return (validType && !TextUtils.isEmpty(ccNumber) && StringUtil.isWholePositiveNumber(ccNumber));
	}

	public boolean isValidExpirationMonth()
	{
		int month = Integer.parseInt(this.expirationMonth);
		return (month >= 1) && (month <= 12);
	}

	public boolean isValidExpirationYear()
	{
		int year = Integer.parseInt(this.expirationYear);
		return !DateUtil.hasYearPassed(year);
	}

	public String getLastFour()
	{
		// For "123456" this returns "3456"; a number shorter than four characters throws.
		int len = cardNumber.length();
		return cardNumber.substring(len - 4, len);
	}

	public void setCardPreview(Billing cardPreview)
	{
		this.cardPreview = cardPreview;
	}

	public Billing getCardPreview()
	{
		return cardPreview;
	}
}
