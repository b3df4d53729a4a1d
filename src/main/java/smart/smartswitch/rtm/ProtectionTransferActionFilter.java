package smart.smartswitch.rtm;

import java.util.Arrays;

import rtm.roteiro.Acao;
import rtm.roteiro.Roteiro;

import smart.smartswitch.action.protection.ProtectionTransferAction;
import smart.smartswitch.util.text.PatternTextFilter;

/**
 * Keeps the protection-transfer lines of a roteiro, such as "colocar chave 43-14D1 na posição 'T'"
 * (a transfer switch, device 43) or "transferir a proteção ...", as actions holding the line's raw
 * text. Case and accents are ignored.
 */
public class ProtectionTransferActionFilter implements ActionFilter<ProtectionTransferAction> {

	private PatternTextFilter<Acao> transferFilter = new ActionPatternTextFilter(
			".*\\bchave\\s+43\\b.*", ".*\\btransferi\\w*\\s+(a\\s+)?protecao\\b.*");

	/** Lines that allow the transfer without serializing the breakers. */
	private PatternTextFilter<Acao> withoutSerializingFilter = new ActionPatternTextFilter(
			".*\\bsem\\s+(serializar|serializacao|colocar\\s+em\\s+serie)\\b.*");

	@Override
	public boolean matches(Acao rtmAction) {
		return transferFilter.matches(rtmAction);
	}

	/**
	 * Whether a protection-transfer line allows the transfer without serializing.
	 */
	public boolean acceptTransferringWithoutSerializing(Acao rtmAction) {
		return withoutSerializingFilter.matches(rtmAction);
	}

	@Override
	public ProtectionTransferAction createAction(Roteiro rtm, Acao rtmAction) {
		return new ProtectionTransferAction(rtmAction.getTexto(), rtmAction.getResponsavel());
	}

	private static class ActionPatternTextFilter extends PatternTextFilter<Acao> {

		ActionPatternTextFilter(String... patterns) {
			super(Arrays.asList(patterns));
		}

		@Override
		public String asString(Acao rtmAction) {
			return rtmAction.getTexto();
		}
	}
}
