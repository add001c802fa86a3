/*
 * Splits a request string into lowercase words. It reads the string line by line and cuts each
 * line at whitespace, commas and square brackets.
 */
package com.teldatix.sopragroupmobile.utils;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Scanner;

public class RequestParser {

    private ArrayList<String> wordList = new ArrayList<String>();
    private String request;

    public RequestParser(String _request) {
        request = new String(_request);
    }

    public final ArrayList<String> processLineByLine() throws FileNotFoundException,
            UnsupportedEncodingException {
        Scanner scanner = new Scanner(request);
        try {
            while (scanner.hasNextLine()) {
                String sentence = scanner.nextLine();
                // processLine appends to the wordList field and returns that same list, so words
                // from every line pile up. A second call to processLineByLine adds to the earlier
                // result.
                wordList = processLine(sentence);
            }
            return wordList;
        } finally {
            scanner.close();
        }
    }

    private ArrayList<String> processLine(String sentence) {
        // use a second Scanner to parse the content of each line
        Scanner sScanner = new Scanner(sentence);
        sScanner.useDelimiter("[\\s,\\[\\]]");
        while (sScanner.hasNext()) {
            String word = sScanner.next();
            word = toNormalize(word);
            // Adjacent delimiters, e.g. the ", " in "[a, b]", yield empty tokens, which are
            // dropped here.
            if (!word.equals("")) {
                wordList.add(word);
            }
        }
        return wordList;
    }

    private String toNormalize(String word) {
        return word.toLowerCase();
    }
}
