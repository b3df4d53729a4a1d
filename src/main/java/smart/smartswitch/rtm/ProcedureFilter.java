package smart.smartswitch.rtm;

import java.util.List;

import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;

/**
 * Extracts procedures of type T from a roteiro (RTM document).
 */
public interface ProcedureFilter<T> {

	/**
	 * The procedures extracted from all the roteiro's procedures, taken in position order.
	 */
	List<T> filterProcedures(Roteiro rtm) throws RTMFilterException;

	/**
	 * The procedures extracted from the given procedures of the roteiro, taken in list order.
	 */
	List<T> filterProcedures(Roteiro rtm, List<Procedimento> rtmProcedures) throws RTMFilterException;

	/**
	 * The first procedure extracted from the given procedures, or null when none matches.
	 */
	T filterProcedure(Roteiro rtm, List<Procedimento> rtmProcedures) throws RTMFilterException;

	boolean matches(Procedimento rtmProcedure);
}
