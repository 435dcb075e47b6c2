package za.co.dorvilor.sars.easyfile.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class StringToArray {

	/** 
	 * convert the string passed as argument into a string array
	 * the arguments for this method are :
	 * value - the string to split
	 * delimiter - The character between individual parts of the string. e.g. a semi colon
	 * groupingChar - The character at the beginning and end of a group such as a name or address, whose contents are kept together - recommend double quotes
	 */
	public static String[] convert( String value, String delimiter, String groupingChar) {

		String[] returnVal;
		StringBuffer stringBuffer = null;
		String token = null;

		returnVal = new String[10];
		stringBuffer = new StringBuffer();

		//check to see if we even need to process it :
		if( value.contains( groupingChar) ) {
			StringTokenizer stringTokenizer = new StringTokenizer( value, groupingChar, true);
			while( stringTokenizer.hasMoreElements() ) {
				token = stringTokenizer.nextToken();
				// Grouping is recognised only when the token is a double quote, whatever
				// groupingChar is.
				if( token.equals("\"") ) {
					token = stringTokenizer.nextToken();
					if( !token.equals("\"") ) {
						stringBuffer.append( token );
						if( stringTokenizer.hasMoreElements() ) {
							token = stringTokenizer.nextToken();
						}
					}
					// Keeps appending until the closing quote. The quote tokens themselves are not
					// kept.
					while( !token.equals("\"") && stringTokenizer.hasMoreElements() ) {
						stringBuffer.append(token);
						token = stringTokenizer.nextToken();
					}
				} else {
					// Outside a group, every comma becomes a split marker. This branch splits on
					// commas, not on the delimiter argument.
					stringBuffer.append( token.replace( ",", "EscComma") );
				}
			}

			returnVal = stringBuffer.toString().split("EscComma");
		} else {
			// The delimiter is a regular expression, so characters such as "." or "|" must be
			// escaped.
			returnVal = value.split( delimiter );
		}
		
		return returnVal;
	}

	/**
	 * sample run of convert
	 * @param args not used
	 */
	public static void main(String[] args) {

		System.out.println("start of main" );

		String val = "2010,214264342,2011,\"new stuff, should be together\",other,should,split,1111,4235624,4425,12153";

		String[] test = StringToArray.convert( val,",","\"" );

		for( int i = 0 ; i < test.length ; i++ ) {
			System.out.println(i + " : " + test[i] );
		}

		System.out.println("end of main");
	}

	/**
	 * Every four-character element is a key and the next element is its value. The array must not
	 * end with such a key. Later duplicates overwrite earlier ones.
	 */
	public static Map<String,String> convertArrayToMap( String[] array ) {

		Map<String,String> returnVal = new HashMap<String, String>();
		for( int i = 0 ; i < array.length ; i++ ) {
			if( array[i].length() == 4 ) {
				String key = array[i];
				returnVal.put( key, array[++i] );
			}
		}
		return returnVal;
	}
}
