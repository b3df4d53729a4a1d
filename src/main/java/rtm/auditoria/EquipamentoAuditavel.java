package rtm.auditoria;

import java.io.Serializable;

/**
 * A result of the roteiro service that the mock does not serve.
 */
public class EquipamentoAuditavel implements Serializable {

	private static final long serialVersionUID = 1L;
}
