package rtm.roteiro.web;

import java.io.Serializable;

/**
 * A result of the roteiro service that the mock does not serve.
 */
public class ElementoRoteiroResultadoDeBusca implements Serializable {

	private static final long serialVersionUID = 1L;
}
