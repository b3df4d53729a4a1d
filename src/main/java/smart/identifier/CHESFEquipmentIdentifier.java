/*
 * Reads equipment names of the scheme above. parse splits a name on '-' and '/', drops a trailing
 * winding and takes a trailing three-capital part as the substation; the name methods build on
 * that split. findEquipmentNames and getSubstationCodes scan free text with their own patterns,
 * and findEquipmentNames classifies each match through identifyEquipmentType. The only fields are
 * compiled patterns.
 */
package smart.identifier;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The naming scheme of the equipment: {@code <f><v><letter><seq>[-suffix...]-<SUB>[-PRIM|SEC|TER]}. The first digit
 * tells the kind (0 main equipment by its letter, 1 breaker, 2 recloser, 3 disconnector, 4 fuse switch), the second
 * the voltage; the substation code is three capital letters. A line is named by its code alone (no substation).
 */
public class CHESFEquipmentIdentifier implements EquipmentTypeIdentifier {

	private static final Pattern SUBSTATION = Pattern.compile("[A-Z]{3}");
	private static final Pattern WINDING = Pattern.compile("PRIM|SEC|TER");
	/**
	 * Two digits, then a capital letter, then anything, so a code with a switch suffix such as
	 * 34M6-2 still matches.
	 */
	private static final Pattern CODE = Pattern.compile("\\d{2}[A-Z].*");
	/** An equipment code in a text, with its switch suffixes and an attached "-SUB" or "/SUB". */
	private static final Pattern CODE_IN_TEXT = Pattern.compile("(?<![A-Za-z0-9])\\d{2}[A-Z][A-Z0-9]{1,3}(?![A-Za-z0-9])"
			+ "(?:-[A-Z0-9]{1,2}(?![A-Za-z0-9]))*(?:[-/][A-Z]{3}(?![A-Za-z0-9]))?");
	/**
	 * The lookarounds keep the three capitals from being part of a longer word, so CMA counts in
	 * "34M6-2-CMA" but nothing counts in ABCD.
	 */
	private static final Pattern SUBSTATION_IN_TEXT = Pattern.compile("(?<![A-Za-z0-9])[A-Z]{3}(?![A-Za-z0-9])");
	/**
	 * Matched against the whole text before a candidate, so it holds only when that text ends with
	 * three capitals and a dash.
	 */
	private static final Pattern WINDING_AFTER_SUBSTATION = Pattern.compile(".*[A-Z]{3}-");

	/**
	 * Splits a name into its operational code and its substation code (null when it has none).
	 */
	private String[] parse(String name) throws EquipmentTypeException {
		if (name == null || name.trim().isEmpty()) {
			throw new EquipmentTypeException("Nome de equipamento vazio");
		}
		String[] parts = name.trim().split("[-/]");
		int end = parts.length;
		// A winding is dropped only when there are at least three parts, so a bare "05T2-SEC"
		// keeps SEC as its substation.
		if (end > 2 && WINDING.matcher(parts[end - 1]).matches()) {
			end--;
		}
		if (end > 1 && SUBSTATION.matcher(parts[end - 1]).matches()) {
			// "05T2-RCD-SEC" gives the parts 05T2, RCD and SEC; SEC is dropped, then RCD is taken,
			// giving {"05T2", "RCD"}.
			return new String[] { join(parts, end - 1), parts[end - 1] };
		}
		// Without a substation, the code keeps every part that is left, rejoined with '-' even
		// where the name used '/'.
		return new String[] { join(parts, end), null };
	}

	private static String join(String[] parts, int end) {
		StringBuilder code = new StringBuilder(parts[0]);
		for (int i = 1; i < end; i++) {
			code.append('-').append(parts[i]);
		}
		return code.toString();
	}

	@Override
	public String getOperationalCode(String name) throws EquipmentTypeException {
		return parse(name)[0];
	}

	@Override
	public String getSubstationCode(String name) throws EquipmentTypeException {
		String[] parsed = parse(name);
		if (parsed[1] == null) {
			// A name without '-' or '/', such as a line code, is its own substation code; any
			// other name that lacks one fails.
			if (name.trim().matches("[^-/]+")) {
				return name.trim();
			}
			throw new EquipmentTypeException("Nome sem código de subestação: " + name);
		}
		return parsed[1];
	}

	@Override
	public String getEquipmentTypeAndSequence(String name) throws EquipmentTypeException {
		String code = getOperationalCode(name);
		if (!CODE.matcher(code).matches()) {
			throw new EquipmentTypeException("Código operacional inválido: " + name);
		}
		// "14V2-PRS" has the code 14V2, which gives V2.
		return code.substring(2);
	}

	@Override
	public List<String> findEquipmentNames(String text, EquipmentType... types) throws EquipmentTypeException {
		if (text == null) {
			throw new EquipmentTypeException("Texto vazio");
		}
		List<EquipmentType> validTypes = Arrays.asList(types);
		List<String> names = new LinkedList<String>();
		Matcher matcher = CODE_IN_TEXT.matcher(text);
		while (matcher.find()) {
			// When types are given, every match is classified, so a match whose first digit is not
			// 0 to 4 makes identifyEquipmentType throw out of this scan.
			if (validTypes.isEmpty() || validTypes.contains(identifyEquipmentType(matcher.group()))) {
				names.add(matcher.group());
			}
		}
		return names;
	}

	@Override
	public String getFullEquipmentName(String name, String substationCode) throws EquipmentTypeException {
		String code = name;
		int slash = name.indexOf('/');
		if (slash >= 0) {
			// "14D1/MSI": the given substation code wins
			code = name.substring(0, slash);
		}
		else if (parse(name)[1] != null) {
			// A dashed name that already ends in a substation is kept whole, whatever
			// substationCode is.
			return name;
		}
		if (substationCode == null) {
			throw new EquipmentTypeException("Subestação não informada para " + name);
		}
		// With CMA, "14D1/MSI" gives 14D1-CMA, and so does "14D1".
		return code + "-" + substationCode;
	}

	@Override
	public EquipmentType identifyEquipmentType(String nameOrCode) throws EquipmentTypeException {
		String[] parsed = parse(nameOrCode);
		String code = parsed[0];
		if (!CODE.matcher(code).matches()) {
			throw new EquipmentTypeException("Tipo de equipamento desconhecido: " + nameOrCode);
		}
		switch (code.charAt(0)) {
			case '1':
				return EquipmentType.DISJUNTOR;
			case '2':
				return EquipmentType.RELIGADOR;
			case '3':
				return EquipmentType.CHAVE;
			case '4':
				return EquipmentType.CHAVE_FUSIVEL;
			case '0':
				// For main equipment, the letter after the two digits names the kind; for example,
				// 04T1 is a transformer.
				switch (code.charAt(2)) {
					case 'B':
						return EquipmentType.BARRAMENTO;
					case 'T':
						return EquipmentType.TRANSFORMADOR;
					case 'H':
						return EquipmentType.BANCO_DE_CAPACITOR;
					case 'R':
						return EquipmentType.REATOR;
					case 'S':
						return EquipmentType.COMPENSADOR_ESTATICO;
					case 'K':
						return EquipmentType.COMPENSADOR_SINCRONO;
					default:
						// a line terminal carries its substation, the line itself does not
						return parsed[1] == null ? EquipmentType.LT : EquipmentType.TERMINAL;
				}
			default:
				throw new EquipmentTypeException("Tipo de equipamento desconhecido: " + nameOrCode);
		}
	}

	@Override
	public Set<String> getSubstationCodes(String text) throws EquipmentTypeException {
		if (text == null) {
			throw new EquipmentTypeException("Texto vazio");
		}
		Set<String> codes = new LinkedHashSet<String>();
		Matcher matcher = SUBSTATION_IN_TEXT.matcher(text);
		while (matcher.find()) {
			// "05T2-RCD-SEC": SEC is the winding, not a substation
			if (!WINDING.matcher(matcher.group()).matches()
					|| !WINDING_AFTER_SUBSTATION.matcher(text.substring(0, matcher.start())).matches()) {
				// Only SEC and TER can hit the winding test, since PRIM has four letters; the set
				// keeps first-seen order and drops repeats.
				codes.add(matcher.group());
			}
		}
		return codes;
	}
}
