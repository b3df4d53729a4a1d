package smart.smartswitch.util.text;

import java.text.Normalizer;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * The pattern matches "${", then one or more characters other than "$", then "}". Because "}"
	 * is allowed inside, "${a} x}" is a single match.
	 */
	private static final String PARAMETER_REGEX = "\\$\\{[^$]+\\}";
	private static final Pattern PARAMETER_PATTERN = Pattern.compile(PARAMETER_REGEX);

	/** Removes any accent marks from the string's characters and returns a new
	 * string. */
	public static String removeAccents(String string) {
		// NFD splits an accented letter into its base letter plus a combining mark, and the mark
		// is then dropped: "ação" becomes "acao". Any other non-ASCII character is removed
		// entirely.
		string = Normalizer.normalize(string, Normalizer.Form.NFD);
		string = string.replaceAll("[^\\p{ASCII}]", "");
		return string;
	}

	/** Replaces the string's parameters with the values, if they are available
	 * through the 'parameters' map. The format is ${parameterName}. */
	public static String replaceParameters(String text, Map<String, Object> parameters) {
		// Parameters with a missing or null value stay in the text as "${name}". String.replace
		// substitutes every occurrence of a parameter at once.
		for ( String parameter : extractParameters(text) ) {
			Object parameterValue = parameters.get(extractParameterName(parameter));
			if ( parameterValue != null ) {
				text = text.replace(parameter, parameterValue.toString());
			}
		}
		return text;
	}

	/** Lists all the parameters found in a string. The formats are
	 * ${parameterName}. */
	public static List<String> extractParameters(String text) {
		List<String> parameters = new LinkedList<String>();

		if ( text != null ) {
			Matcher matcher = PARAMETER_PATTERN.matcher(text);

			while ( matcher.find() ) {
				parameters.add(matcher.group());
			}
			return parameters;
		}

		return parameters;
	}

	/** Lists all the parameters found in a string, but returns just the
	 * parameter's name. */
	public static List<String> extractParameterNames(String text) {
		List<String> parameterNames = new LinkedList<String>();

		for ( String parameter : extractParameters(text) ) {
			parameterNames.add(extractParameterName(parameter));
		}
		return parameterNames;
	}

	public static String extractParameterName(String parameter) {
		// Every "${" and "}" is removed, including any inside the name.
		return parameter.replace("${", "").replace("}", "");
	}

	/** Removes from the original text whatever matches the parts of the
	 * pattern found before and after the area parameter, leaving just the
	 * area's text.
	 * @param pattern the pattern containing the area parameter
	 * @param originalText the original String
	 * @param areaParameter the parameter marking the area inside the pattern
	 * @return the original text without the pattern's parts around the area;
	 *         the original text unchanged if the pattern doesn't contain the
	 *         area parameter. */
	public static String getPatternArea(String pattern, String originalText, String areaParameter) {
		String area = originalText;
		if ( pattern != null && pattern.contains(areaParameter) ) {
			int index = pattern.indexOf(areaParameter);
			// For example, pattern "Abrir ${area} agora" with text "Abrir 14D1 agora" gives the
			// parts "Abrir " and " agora", leaving "14D1".
			String patternBefore = pattern.substring(0, index);
			String patternAfter = pattern.substring(index + areaParameter.length());
			// The parts are used as regexes and every match is removed, not just matches at the
			// ends of the text.
			area = clearPattern(area, patternBefore);
			area = clearPattern(area, patternAfter);
		}
		return area;
	}

	/** Verifies if the text contains the substring textToFind. The accents are
	 * removed before checking. */
	public static boolean containsIgnoreAccent(String text, String textToFind) {
		text = removeAccents(text);
		textToFind = removeAccents(textToFind);
		return text.contains(textToFind);
	}

	public static String formatListToString(List<?> list) {
		return formatListToString(list.toString());
	}

	public static String formatListToString(String listToString) {
		// All brackets are removed, including any inside elements: "[a, b]" becomes "a, b".
		return listToString.replace("[", "").replace("]", "");
	}


	/*
	 * ======================================================================
	 * Private methods
	 * ======================================================================
	 */
	private static String clearPattern(String text, String pattern) {
		// Whitespace-only parts are skipped, since a part such as " " would strip every space from
		// the text.
		if ( pattern.trim().length() > 0 ) {
			text = text.replaceAll(pattern, "");
		}
		return text;
	}
}
