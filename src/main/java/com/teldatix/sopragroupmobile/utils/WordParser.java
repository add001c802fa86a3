package com.teldatix.sopragroupmobile.utils;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Splits a text into lowercase words of at least two characters.
 */
public class WordParser {
	
	private ArrayList<String> wordList = new ArrayList<String>();
	private String request;
	
	public WordParser(String request) {
		this.request = new String(request);
	}
	
	/**
	 * Parses every line of the request into words.
	 * @return the list of words found in the request
	 */
	public final ArrayList<String> processLineByLine() throws FileNotFoundException, UnsupportedEncodingException {
	            // Words from every line go into the same list, and wordList is never cleared, so
	            // calling this twice returns every word twice.
	            Scanner scanner = new Scanner(request);
	         
	            try {
	                while ( scanner.hasNextLine() ){
	                	wordList = processLine( scanner.nextLine() );
	                }
	                return wordList;
	            }
	            finally {
	                scanner.close();
	            }
	}
	
	/**
	 * Recognises the words of a given String and adds each of them to the word list
	 * @param aLine a String containing a sentence to parse
	 * @return an arrayList containing all of the words parsed so far
	 */
	private ArrayList<String> processLine ( String aLine ) {
	    //use a second Scanner to parse the content of each line 
	    Scanner scanner = new Scanner(aLine);
	    // Every single whitespace or punctuation character is a delimiter, so runs of them yield
	    // empty tokens; the length check drops those along with one-letter words. E.g. "Hi, a
	    // cat." gives [hi, cat].
	    scanner.useDelimiter("[[\\s][\\p{Punct}]]");
	    while ( scanner.hasNext() ){
	    	String word = scanner.next();
	    	word=toNormalize(word);
	    	if(!(word.equals("")) && word.length()>1)
	    		wordList.add(word);
	    }
	    
	    return wordList;
	}
	
	private String toNormalize(String word) {
		return word.toLowerCase();
	}
}
