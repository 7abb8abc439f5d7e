package pelbetor.ri.util;

/**
 * String helpers.
 *
 */
public class ExtString {

	/**
	 * Joins the parts, each as its string value, with the separator between them.
	 */
	public static String concat(Object[] parts, char separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	/**
	 * Returns true if the string is not null and not empty.
	 */
	public static boolean hasLength(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * Returns true if any of the strings equals s.
	 */
	public static boolean anyIsEqual(String[] strings, String s) {
		for (String string : strings) {
			if (string.equals(s))
				return true;
		}
		return false;
	}

	public static double toDouble(String s) {
		return Double.parseDouble(s.trim());
	}
}
