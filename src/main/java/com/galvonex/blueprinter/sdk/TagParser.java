/*
 * Splits receipt markup into PrintTokens. Each of the thirteen known tags becomes a token with its
 * own type code, and the text before, between or after tags becomes a type 0 token. Opening and
 * closing codes pair as 2/3, 4/5, 6/7, 8/9, 12/13 and 14/15, with 1 for <BR>.
 */
package com.galvonex.blueprinter.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser {

    /**
     * Returns -1 for unknown strings, but tokenize only passes strings its pattern matched, which
     * are exactly these cases.
     */
    private int tagCode(String token) {
        int code = -1;

        switch (token) {
            case "<BR>":
                code = 1;
                break;
            case "<C>":
                code = 2;
                break;
            case "</C>":
                code = 3;
                break;
            case "<R>":
                code = 4;
                break;
            case "</R>":
                code = 5;
                break;
            case "<B>":
                code = 6;
                break;
            case "</B>":
                code = 7;
                break;
            case "<F>":
                code = 8;
                break;
            case "</F>":
                code = 9;
                break;
            case "<QR>":
                code = 12;
                break;
            case "</QR>":
                code = 13;
                break;
            case "<PLUGIN>":
                code = 14;
                break;
            case "</PLUGIN>":
                code = 15;
                break;
        }

        return code;
    }

    public List<PrintToken> tokenize(String content) {
        List<PrintToken> result = new ArrayList<>();
        // Matching is case-sensitive and exact, so "<br>" or "<C >" stays in the surrounding text.
        Pattern p = Pattern.compile("<BR>|<C>|</C>|<R>|</R>|<B>|</B>|<F>|</F>|<QR>|</QR>|<PLUGIN>|</PLUGIN>");
        Matcher m = p.matcher(content);

        int end = 0;
        while (m.find()) {
            // Skips empty text, so adjacent tags such as "<C><B>" yield no token between them.
            if (end != m.start()) {
                // type 0: plain text between tags
                result.add(new PrintToken(0, content.substring(end, m.start())));
            }
            String curToken = m.group();
            result.add(new PrintToken(tagCode(curToken), curToken));
            end = m.end();
        }

        if (end < content.length()) {
            result.add(new PrintToken(0, content.substring(end, content.length())));
        }

        return result;

    }

}
