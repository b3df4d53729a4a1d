package rtm.rest.server.form;

/**
 * The form of the roteiro service's "criarManobra" operation, which the mock does not serve.
 */
public class CriarManobraForm {
}
