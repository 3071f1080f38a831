/*
 * Holds one block of product description text with a type tag, and lets callers test the tag and
 * split a list-type paragraph into lines.
 */
package com.pelvobex.lib.model.product;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ProductDescription {

	String type;
	String align;
	String header;
	String paragraph;
    String headerAssetUrl;

	private final String QUOTE_TYPE_STRING = "quote";
	private final String LIST_TYPE_STRING = "list";
	private final String FINE_PRINT_TYPE_STRING = "fineprint";
	private final String PARAGRAPH_TYPE_STRING = "paragraph";

	public String getType(){ return type; }

	public String getHeader(){ return header; }

	public String getParagraph(){ return paragraph; }

	public List<String> getList(){
		// Splits on the platform line separator, so "a\nb" yields ["a", "b"] where that separator
		// is "\n"; a null or empty paragraph gives null.
		return TextUtils.isEmpty(paragraph) ? null :
				Arrays.asList(paragraph.split(System.getProperty("line.separator")));
	}

	/**
	 * Exact, case-sensitive match; type must be non-null.
	 */
	public boolean isTypeQuote(){
		return type.equals(QUOTE_TYPE_STRING);
	}

	public boolean isTypeList(){
		return type.equals(LIST_TYPE_STRING);
	}

	public boolean isTypeFineprint() {
		return type.equals(FINE_PRINT_TYPE_STRING);
	}

	public boolean isTypeParagraph() {
		return type.equals(PARAGRAPH_TYPE_STRING);
	}

    public String getHeaderAssetUrl() {
        return headerAssetUrl;
    }
}
