/*
 * readByTag returns the text between the first "<tag>" at or after start and the next "</tag>", or
 * null if either one is missing.
 */
package xml;

public class XmlParser {

	public static String readByTag(String s, String tag, int start) {
		String result = null;
		int openTag = s.indexOf("<" + tag + ">", start);
		if(openTag >= 0) {
			// openTag + 2 + tag.length() is just past the open tag. For "name" at 0, that is 0 + 2
			// + 4 = 6, the length of "<name>".
			int closeTag = s.indexOf("</" + tag + ">", openTag + 2 + tag.length());
			if(closeTag >= 0) {
				result = s.substring(openTag + 2 + tag.length(), closeTag);
			}
		}
		return result;
	}

	public static int guessNextLimit(String tag, String on, int replacing) {
		try {
			// Adds the length of "<tag>on</tag>". For tag "x" and on "12", that is 2*1 + 5 + 2 =
			// 9.
			replacing += tag.length()*2 + 5 + on.length();
		} catch(Exception e) {}
		return replacing;
	}

}
