/*
 * Picks, from a list of Procedimento entries, the first one accepted by a pattern filter loaded
 * from the file named by getNormalizationPatternFileName. That entry becomes a Procedure with the
 * fixed name "Normalização", and its actions are built by the inherited createActions from the
 * action filters given to the constructor. The result holds one Procedure or none.
 */
package smart.smartswitch.rtm;

import java.util.Collections;
import java.util.List;

import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.util.SmartSwitchProperties;

public class NormalizationProcedureFilter extends AbstractProcedureFilter<Procedure> {
	private ProcedurePatternTextFilter normalizationFilter;
	
	public NormalizationProcedureFilter(ActionFilter<? extends Action>... actionFilters) {
		super(actionFilters);
		
		// Loading errors are wrapped in ExceptionInInitializerError, so they escape as an Error
		// rather than a checked exception.
		try {
			this.normalizationFilter = new ProcedurePatternTextFilter(
					SmartSwitchProperties.getInstance().getNormalizationPatternFileName());
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	@Override
	public List<Procedure> filterProcedures(Roteiro rtm, List<Procedimento> rtmProcedures) throws RTMFilterException {
		// Later matches are ignored, and an empty or unmatched list yields an empty list.
		for (Procedimento rtmProcedure : rtmProcedures) {
			if (normalizationFilter.matches(rtmProcedure)) {
				return Collections.singletonList(createProcedure(rtm, rtmProcedure));
			}
		}
		
		return Collections.emptyList();
	}

	@Override
	public boolean matches(Procedimento rtmProcedure) {
		// Uses the same filter instance as filterProcedures, so the two decisions cannot diverge.
		return normalizationFilter.matches(rtmProcedure);
	}

	protected Procedure createProcedure(Roteiro rtm, Procedimento rtmProcedure)
			throws RTMFilterException {
		
		Procedure procedure = new Procedure("Normalização");
		// Without action filters the procedure carries no actions, as the tests check.
		procedure.addActions(createActions(rtm, rtmProcedure));
		return procedure;
	}
}
