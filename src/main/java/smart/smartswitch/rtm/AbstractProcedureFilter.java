package smart.smartswitch.rtm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.Action;

/**
 * Sorts a roteiro's procedures and action lines by position, and converts each line with the first
 * action filter that matches it.
 */
public abstract class AbstractProcedureFilter<T> implements ProcedureFilter<T> {

	private List<ActionFilter<? extends Action>> actionFilters;

	@SafeVarargs
	public AbstractProcedureFilter(ActionFilter<? extends Action>... actionFilters) {
		this.actionFilters = Arrays.asList(actionFilters);
	}

	@Override
	public List<T> filterProcedures(Roteiro rtm) throws RTMFilterException {
		return filterProcedures(rtm, sortByPosition(rtm.getProcedimentos(), Procedimento::getPosicao));
	}

	@Override
	public T filterProcedure(Roteiro rtm, List<Procedimento> rtmProcedures) throws RTMFilterException {
		List<T> procedures = filterProcedures(rtm, rtmProcedures);
		return procedures.isEmpty() ? null : procedures.get(0);
	}

	/**
	 * The actions of the procedure's lines, in position order. Lines that no filter matches, or
	 * that name nothing, are left out.
	 */
	protected List<Action> createActions(Roteiro rtm, Procedimento rtmProcedure) throws RTMFilterException {
		List<Action> actions = new ArrayList<Action>();
		for (Acao rtmAction : sortByPosition(rtmProcedure.getAcoes(), Acao::getPosicao)) {
			for (ActionFilter<? extends Action> actionFilter : actionFilters) {
				if (actionFilter.matches(rtmAction)) {
					Action action = actionFilter.createAction(rtm, rtmAction);
					if (action != null) {
						actions.add(action);
					}
					break;
				}
			}
		}
		return actions;
	}

	/**
	 * @return a new list of the items, in the order of their positions.
	 */
	public static <E> List<E> sortByPosition(Collection<E> items, Function<E, Integer> position) {
		List<E> sorted = new ArrayList<E>(items);
		sorted.sort(Comparator.comparing(position));
		return sorted;
	}
}
