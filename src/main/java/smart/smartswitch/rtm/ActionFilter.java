package smart.smartswitch.rtm;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.Action;

/**
 * Turns one action line of a roteiro into an action.
 */
public interface ActionFilter<T extends Action> {

	boolean matches(Acao rtmAction);

	/**
	 * The action of a matching line, or null when the line names nothing this filter can act on.
	 */
	T createAction(Roteiro rtm, Acao rtmAction) throws RTMFilterException;
}
