package smart.smartswitch.rtm;

import java.io.IOException;

import rtm.roteiro.Procedimento;

import smart.smartswitch.util.text.PatternTextFilter;

/**
 * Matches procedure names against the regular expressions of a pattern file.
 */
public class ProcedurePatternTextFilter extends PatternTextFilter<Procedimento> {

	public ProcedurePatternTextFilter(String patternFile) throws IOException {
		super(patternFile);
	}

	@Override
	public String asString(Procedimento rtmProcedure) {
		return rtmProcedure.getNome();
	}
}
