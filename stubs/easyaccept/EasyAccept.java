/*
 * Stand-in for the EasyAccept acceptance-test library, which no registry here serves. It holds only the
 * member that the program calls: main(facadeClassName, scriptFiles...). It runs each script's lines against
 * a new instance of the facade and knows nothing of the facade's commands.
 */
package easyaccept;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyAccept {

	public static void main(String[] args) throws Exception {
		Object facade = Class.forName(args[0]).newInstance();
		for (int i = 1; i < args.length; i++) {
			run(facade, args[i]);
		}
	}

	private static void run(Object facade, String file) throws Exception {
		int passed = 0, failed = 0, lineNumber = 0;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				lineNumber++;
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				String failure = runLine(facade, split(line));
				if (failure == null) {
					passed++;
				} else {
					failed++;
					System.out.println(file + ":" + lineNumber + ": " + failure);
				}
			}
		} finally {
			reader.close();
		}
		System.out.println(file + ": " + passed + " passed, " + failed + " failed");
	}

	/**
	 * @return null when the line passes, else what went wrong.
	 */
	private static String runLine(Object facade, List<String> words) {
		String keyword = words.get(0);
		boolean expect = keyword.equals("expect"), expectError = keyword.equals("expectError");
		// Only expect and expectError are keywords in this stub. Any other first word is called as
		// a facade method, unlike EasyAccept, which has further built-in commands.
		List<String> call = words.subList(expect || expectError ? 2 : 0, words.size());
		String result;
		try {
			Object value = invoke(facade, call.get(0), call.subList(1, call.size()));
			result = String.valueOf(value);
		} catch (InvocationTargetException e) {
			String message = e.getCause().getMessage();
			if (expectError) {
				return words.get(1).equals(message) ? null : "expected error " + words.get(1) + ", got " + message;
			}
			return expect ? "expected " + words.get(1) + ", got error " + message : message;
		} catch (Exception e) {
			return e.toString();
		}
		if (expectError) {
			return "expected error " + words.get(1) + ", got " + result;
		}
		return !expect || words.get(1).equals(result) ? null : "expected " + words.get(1) + ", got " + result;
	}

	private static Object invoke(Object facade, String name, List<String> values) throws Exception {
		for (Method method : facade.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().equals(name) && types.length == values.size()) {
				Object[] arguments = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					arguments[i] = convert(values.get(i), types[i]);
				}
				return method.invoke(facade, arguments);
			}
		}
		throw new NoSuchMethodException(name + " with " + values.size() + " parameters");
	}

	private static Object convert(String value, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}

	/**
	 * Splits a line into words; a value in double quotes may hold spaces, and a value written
	 * name=value loses its name.
	 */
	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		int i = 0;
		while (i < line.length()) {
			if (Character.isWhitespace(line.charAt(i))) {
				i++;
				continue;
			}
			StringBuilder word = new StringBuilder();
			int nameEnd = -1;
			boolean quoted = false;
			while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
				char c = line.charAt(i);
				if (c == '"') {
					int end = line.indexOf('"', i + 1);
					end = end < 0 ? line.length() : end;
					word.append(line, i + 1, end);
					i = end + 1;
					quoted = true;
					continue;
				}
				if (c == '=' && !quoted && nameEnd < 0 && word.length() > 0) {
					nameEnd = word.length();
				}
				word.append(c);
				i++;
			}
			words.add(nameEnd > 0 && !words.isEmpty() ? word.substring(nameEnd + 1) : word.toString());
		}
		return words;
	}
}
