/*
 * Matches objects against an ordered collection of regular expressions, each of which must match
 * an object's whole text. matches and filter both go through getMatchedPattern. It turns the
 * object into text with asString, strips accents when that is enabled, and tries each pattern
 * through a cache of compiled Pattern objects. Case sensitivity is fixed at compile time, so
 * changing it clears the cache.
 */
package smart.smartswitch.util.text;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PatternTextFilter<T> {

	protected Map<String, Pattern>			compiledPatternsCache;
	protected Collection<String>			patterns;
	protected boolean ignoreAccents = true;
	protected boolean caseSensitive = false;

	public PatternTextFilter(String patternFile) throws IOException {
		// Each non-blank line of the file becomes one pattern.
		this(FileUtil.loadFileLines(patternFile, true));
	}

	public PatternTextFilter(Collection<String> patterns) {
		// The collection is held by reference, so later changes to it affect matching, and its
		// iteration order decides which pattern is returned first.
		this.patterns = patterns;
		compiledPatternsCache = new HashMap<String, Pattern>();
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		compiledPatternsCache.clear();
	}

	public boolean isIgnoreAccents() {
		return ignoreAccents;
	}

	public void setIgnoreAccents(boolean ignoreAccents) {
		// Accent stripping applies to the object's text at match time, so the compiled cache needs
		// no clearing here.
		this.ignoreAccents = ignoreAccents;
	}

	public String getMatchedPattern(T object) {
		for ( String pattern : patterns ) {
			if ( matches(object , pattern) ) {
				return pattern;
			}
		}
		return null;
	}

	public List<T> filter(List<T> objects) {
		List<T> filteredObjects = new LinkedList<T>();

		// Matching objects are kept in their input order.
		for ( T object : objects ) {
			if (matches(object)) {
				filteredObjects.add(object);
			}
		}

		return filteredObjects;
	}

	public boolean matches(T object) {
		if ( getMatchedPattern(object) != null ) {
			return true;
		}
		return false;
	}

	public String asString(T object) {
		// Overridable hook that decides the text matched against the patterns; the default
		// requires a non-null object.
		return object.toString();
	}

	protected boolean matches(T object , String pattern) {
		String text = asString(object);
		if ( isIgnoreAccents() ) {
			text = StringUtil.removeAccents(text);
		}
		// matches() requires the whole text to match, not just a substring of it.
		return getCompiledPattern(pattern).matcher(text).matches();
	}

	protected Pattern getCompiledPattern(String pattern) {
		Pattern compiledPattern = compiledPatternsCache.get(pattern);
		if ( compiledPattern == null ) {
			compiledPattern = compilePattern(pattern);
			compiledPatternsCache.put(pattern, compiledPattern);
		}
		return compiledPattern;
	}

	protected Pattern compilePattern(String regex) {
		if ( isCaseSensitive() ) {
			return Pattern.compile(regex);
		}
		return Pattern.compile(regex , Pattern.CASE_INSENSITIVE);
	}
}
