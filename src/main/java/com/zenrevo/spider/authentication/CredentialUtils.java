/*
 * Splits the text returned by the token script into an access token and a refresh token.
 */
package com.zenrevo.spider.authentication;

import java.util.ArrayList;
import java.util.List;

public class CredentialUtils {


    public static List<String>  getParsedTokenAsArray(String s) {
        List<String> tokens = new ArrayList<>();

        // The input must contain "refreshtoken=". Fixed-length edges are trimmed from each half:
        // seven leading and two trailing characters from the first, one trailing character from
        // the second.
        String[] parsedToken = s.split("refreshtoken=");
        parsedToken[0] = parsedToken[0].substring(7, parsedToken[0].length() - 2);
        parsedToken[1] = parsedToken[1].substring(0, parsedToken[1].length() - 1);

        tokens.add(parsedToken[0]);
        tokens.add(parsedToken[1]);

        return tokens;
    }
}
