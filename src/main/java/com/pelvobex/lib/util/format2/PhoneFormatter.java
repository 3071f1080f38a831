/*
 * Formats phone numbers, postal codes and card numbers against pattern lists looked up by key: a
 * lower-case country code, that code plus "ZIP", or a card key. format first reduces the text to
 * upper-case letters, digits, '+', '*' and '#'. It then walks each pattern in order and returns
 * the first result that consumes the whole reduced text, or the reduced text itself when none
 * does. getMaxLength reports the longest pattern for a key, giving the "@" and "&" wildcards fixed
 * lengths.
 */
package com.pelvobex.lib.util.format2;

import java.util.HashMap;

public class PhoneFormatter {

    /**
     * Phone formats per country code.
     * Symbols:
     * # only digits
     * @ any digits, brackets, dashes, spaces and '+'
     * $ all remaining characters
     * &amp; leaves the text unformatted
     * Example: (###) ####
     */
    protected String usPhone[] = new String[]{"(###) ###-####"};
    protected String gbPhone[] = new String[]{"@"};
    protected String frPhone[] = new String[]{"## ## ## ## ##"};
    protected String dePhone[] = new String[]{"&"};
    protected String itPhone[] = new String[]{"&"};
    protected String esPhone[] = new String[]{"&"};
    protected String nlPhone[] = new String[]{"#########", "0#########"};
    protected String bePhone[] = new String[]{"########", "#########", "##########"};
    protected String jpPhone[] = new String[]{"+81 ############", "001 $", "(0#) #######", "(0#) #### ####"};

    /**
     * Postal formats per country code.
     * Possible symbols:
     * * only letters
     * # only digits
     * ? both
     * Example: (###-##)
     */
    protected String usZip[] = new String[]{"#####", "#####-####"};
    protected String frZip[] = new String[]{"#####"};
    protected String gbZip[] = new String[]{"**#* #**", "*#* #**", "*# #**", "*## #**", "**# #**", "**## #**"};
    protected String deZip[] = new String[]{"#####"};
    protected String itZip[] = new String[]{"#####"};
    protected String esZip[] = new String[]{"#####"};
    protected String nlZip[] = new String[]{"#### **"};
    protected String beZip[] = new String[]{"####"};
    protected String ieZip[] = new String[]{"*?? ????"};

    /**
     * Card number layouts, registered under the keys ccFormatAM and ccFormatEU.
     */
    protected String ccFormatAm[] = new String[]{"#### ###### ######"};
    protected String ccFormatEu[] = new String[]{"#### #### #### #######"};

    /**
     * Filled in the constructor; "ie" reuses the gb phone array, while ZIP and card keys carry
     * their own suffixes.
     */
    protected HashMap<String, String[]> formatsByCountry;

    public PhoneFormatter()
    {
        formatsByCountry = new HashMap<String, String[]>();
        formatsByCountry.put("us", usPhone);
        formatsByCountry.put("fr", frPhone);
        formatsByCountry.put("gb", gbPhone);
        formatsByCountry.put("de", dePhone);
        formatsByCountry.put("it", itPhone);
        formatsByCountry.put("es", esPhone);
        formatsByCountry.put("ie", gbPhone);
        formatsByCountry.put("nl", nlPhone);
        formatsByCountry.put("be", bePhone);

        formatsByCountry.put("usZIP", usZip);
        formatsByCountry.put("frZIP", frZip);
        formatsByCountry.put("gbZIP", gbZip);
        formatsByCountry.put("deZIP", deZip);
        formatsByCountry.put("itZIP", itZip);
        formatsByCountry.put("esZIP", esZip);
        formatsByCountry.put("ieZIP", ieZip);
        formatsByCountry.put("nlZIP", nlZip);
        formatsByCountry.put("beZIP", beZip);

        formatsByCountry.put("ccFormatAM", ccFormatAm);
        formatsByCountry.put("ccFormatEU", ccFormatEu);
    }

    /**
     * Trace for "us" with "2125551234": '(' is written as a literal, three digits follow, then
     * ")", " ", three digits, "-" and four digits, so the result is "(212) 555-1234". Partial
     * input stops once the text runs out, so "212" gives "(212" without the closing bracket. Any
     * exception returns the raw text.
     */
    public String format(String text, String format)
    {
        try
        {
            String[] formats = formatsByCountry.get(format);

            // Unknown format key, leave the text untouched
            if (formats == null)
            {
                return text;
            }

            // Separators such as spaces, brackets and dashes are removed here, so after this step
            // '@' only ever meets digits and '+'.
            String sanitized = sanitize(text, format);

            for (int f = 0; f < formats.length; f++)
            {

                String currentFormat = formats[f];
                // '&' means no formatting for this country; the raw, unsanitized text is returned.
                if (currentFormat.equals("&"))
                {
                    return text;
                }

                String resultFormat = "";
                int ti = 0;
                int fi = 0;
                while (ti < sanitized.length())
                {
                    // The pattern is used up; if text remains, the length check below rejects this
                    // pattern and the next is tried.
                    if (fi >= currentFormat.length())
                    {
                        break;
                    }

                    char currentC = currentFormat.charAt(fi);
                    boolean isContain = isAcceptedChar(currentC, format);
                    char currentText = sanitized.charAt(ti);

                    // '$' copies every remaining character: fi-- cancels the fi++ at the end of
                    // the loop, so the walk stays on '$'.
                    if (currentC == '$')
                    {
                        fi--;
                        resultFormat += currentText;
                        ti++;
                    }
                    else
                    {

                        if (currentC == '#')
                        {
                            if (currentText >= '0' && currentText <= '9')
                            {
                                resultFormat += currentText;
                            } else
                            {
                                // A mismatch leaves ti short of the end, so this pattern is
                                // rejected and the next is tried.
                                break;
                            }
                        } else if (currentC == '*')
                        {
                            if (currentText >= 'A' && currentText <= 'Z')
                            {
                                resultFormat += currentText;
                            } else
                            {
                                break;
                            }
                        } else if (currentC == '?')
                        {
                            // '?' accepts a digit or a letter; any other character is stepped over
                            // (ti++) before the break, so when it is the last character the
                            // pattern still passes without it.
                            boolean isDigit = (currentText >= '0' && currentText <= '9');
                            boolean isLetter = (currentText >= 'A' && currentText <= 'Z');
                            if (!isDigit && !isLetter)
                            {
                                if (!isDigit)
                                {
                                    ti++;
                                    break;
                                }
                                if (!isLetter)
                                {
                                    break;
                                }
                            }
                            resultFormat += currentText;
                        } else if (currentC == '@')
                        {
                            // Like '$', '@' holds its position, but only while the characters are
                            // digits, brackets, dashes, spaces or '+'; for gb, "07700900123" comes
                            // back unchanged.
                            if ((currentText >= '0' && currentText <= '9') || currentText == '(' || currentText == ')' || currentText == '-' || currentText == ' ' || currentText == '+')
                            {
                                fi--;
                                resultFormat += currentText;
                            } else
                            {
                                break;
                            }
                        } else if (!isContain)
                        {
                            // Literal format character, consume the text only if it matches
                            resultFormat += currentC;
                            // The literal is always written, and continue skips the shared
                            // increments below, so only the pattern moves on.
                            if (currentText == currentC)
                            {
                                ti++;
                            }
                            fi++;
                            continue;
                        } else
                        {
                            // Accepted pattern characters that are not wildcards, such as the
                            // leading '0' in "0#########", must match the text exactly. For nl,
                            // "0612345678" overruns the 9-digit pattern and is rejected there,
                            // then passes the second pattern.
                            if (currentText == currentC)
                            {
                                resultFormat += currentText;
                            } else
                            {
                                break;
                            }
                        }
                        ti++;
                    }
                    fi++;
                }

                // A pattern is accepted only if every sanitized character was consumed.
                if (ti == sanitized.length())
                {
                    return resultFormat;
                }
            }

            // No pattern fit, so the sanitized text is returned; for "us", "212abc" comes back as
            // "212ABC".
            return sanitized;
        } catch (Exception e
                )
        {
            return text;
        }

    }

    /**
     * Returns the longest pattern length for the key, counting '@' as 30 and '&' as 50. For
     * example, "us" gives 14 and gbZIP gives 8. An unknown key leaves formats null, and reading
     * its length throws.
     */
    public int getMaxLength(String format)
    {
        int max = 0;
        String[] formats = formatsByCountry.get(format);
        for (int i = 0; i < formats.length; i++)
        {
            if (formats[i].equals("@"))
            {
                if (30 > max)
                {
                    max = 30;
                }
            } else if (formats[i].equals("&"))
            {
                if (50 > max)
                {
                    max = 50;
                }
            } else if (formats[i].length() > max)
            {
                max = formats[i].length();
            }
        }
        return max;
    }

    protected String sanitize(String text, String format)
    {
        // Upper-casing first lets lower-case letters pass the filter and match '*'.
        text = text.toUpperCase();
        String fixedText = "";
        for (int t = 0; t < text.length(); t++)
        {
            char currentText = text.charAt(t);
            if (isAcceptedChar(currentText, format))
            {
                fixedText += currentText;
            }
        }
        return fixedText;
    }

    protected boolean isAcceptedChar(char currentText, String format)
    {
        // Every format key gets the same set of accepted characters. Inside format, this check
        // also decides whether a pattern character is written as a literal or must match the text
        // exactly.
        return (currentText == '+' || currentText == '*' || currentText == '#' || (currentText >= '0' && currentText <= '9') || (currentText >= 'A' && currentText <= 'Z'));
    }
}
