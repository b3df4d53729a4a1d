/*
 * Serves SisRTMRestService under the "/rest" path from the in-memory roteiros held by
 * RoteiroMockManager. Only getRoteiroByEquipamento and getRoteiro return data; every other
 * operation throws UnsupportedOperationException. Both lookups turn a missing argument or an
 * unregistered roteiro into a RestException wrapping an RTMException with the same message, so
 * callers cannot tell the two cases apart. Roteiros must be registered through RoteiroMockManager
 * before either lookup can succeed.
 */
package rtm.rest.server;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Path;

import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.auditoria.EquipamentoAuditavel;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.rest.server.form.CriarManobraForm;
import rtm.rest.util.RestException;
import rtm.roteiro.Roteiro;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.rotina.Rotina;
import rtm.rotina.web.ElementoRotinaResultadoDeBusca;
import rtm.util.PadraoDeRoteiro;

@Path("/rest")
public class SisRTMMockServiceImpl implements SisRTMRestService {

	/**
	 * Looks up by equipamento only; tipo is checked for null but plays no part in the lookup. With
	 * a stored edition of 3, numeroEdicao 3 yields null, while 2, -1 or null yield the roteiro.
	 */
	@Override
	public Roteiro getRoteiroByEquipamento(String tipo, String equipamento,
			Integer numeroEdicao) throws RestException {
		if(tipo == null || equipamento == null)
			throw new RestException(new RTMException("Roteiro não cadastrado!"));
		
		// Reads the same shared registry that RoteiroMockManager.createRTM fills.
		Roteiro roteiro = RoteiroMockManager.getInstance().get(equipamento);
		
		// With no or a negative numeroEdicao the stored roteiro is always returned. With a
		// non-negative one it is returned only when its edition differs.
		if(roteiro != null) {
			// Same edition as the caller already has: nothing to return
			if(numeroEdicao != null && numeroEdicao >= 0 && roteiro.getNumEdicao() == numeroEdicao)
				roteiro = null;
		} else {
			// An unregistered equipamento fails here whatever edition the caller passed.
			throw new RestException(new RTMException("Roteiro não cadastrado!"));
		}
		return roteiro;
	}

	/**
	 * login and password are ignored; the id is matched by scanning every stored roteiro.
	 */
	@Override
	public Roteiro getRoteiro(String login, String password, Integer id)
			throws RestException {
		// A null id is rejected before the scan.
		if(id == null)
			throw new RestException(new RTMException("Roteiro não cadastrado!"));

		Roteiro roteiro = RoteiroMockManager.getInstance().get(id);
		
		if(roteiro == null)
			throw new RestException(new RTMException("Roteiro não cadastrado!"));
		
		return roteiro;
	}

	/**
	 * UnsupportedOperationException is unchecked and is not a RestException, so callers that catch
	 * only RestException will not catch it from this or any other unsupported method below.
	 */
	public String getHoraSistema() {
		throw new UnsupportedOperationException();
	}

	public void alterarDadosDeExecucao(String usuarioLong, String senha,
			Integer idRoteiro, Integer identificacao, Long hora,
			String observacao, String situacao) throws RestException {
		throw new UnsupportedOperationException();
	}

	public void alterarDadosDeInspecao(String usuarioLong, String senha,
			Integer idRoteiro, Integer identificacao, Long hora,
			String observacao, String situacao) throws RestException {
		throw new UnsupportedOperationException();
	}

	public void cadastrarLogExecucao(String nomeMasterLong, String senha,
			Integer idRoteiro, Integer idAcao, String responsavel,
			String observacao, String situacao, Long hora, String masterIt,
			String origem, String destino, String aux) throws RestException {
		throw new UnsupportedOperationException();
	}

	/**
	 * criarManobra is not served either, so the form is never read.
	 */
	@Override
	public Integer criarManobra(CriarManobraForm criarManobraForm)
			throws RestException {
		throw new UnsupportedOperationException();
	}

	public Integer criarRoteiroExec(String masterLong, String senha,
			Integer idRoteiro, String responsavel, String descricao, Long hora,
			Long tempoTotal) throws RestException {
		throw new UnsupportedOperationException();
	}

	public void enviarEmail(String usuario, String assunto, String mensagem,
			String destinatario, String copia) {
		throw new UnsupportedOperationException();
	}

	public List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao()
			throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<Origem> getCentros() throws RestException {
		throw new UnsupportedOperationException();
	}

	public Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(
			String master, String senha, Integer idRoteiro)
			throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String usuario,
			String senha, String nome, String master) throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<Origem> getInstalacoes() throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<String> getMotivosParaAvancarAcao(String nomeMaster,
			String senha) throws RestException {
		throw new UnsupportedOperationException();
	}

	public String getNomeOrigemPai(String nomeMasterLong, String senha,
			String nomeMaster, String nomeMasterIt) throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<Origem> getOrigensDoTipo(String usuario, String senha,
			String tipo) throws RestException {
		throw new UnsupportedOperationException();
	}

	public Map<String, List<PadraoDeRoteiro>> getPadroesDeRoteiro() {
		throw new UnsupportedOperationException();
	}

	public String getPropriedade(String nomeMasterLong, String senha,
			String nome) throws RestException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Bulk searches are not served; roteiros can only be fetched one at a time through the two
	 * lookups above.
	 */
	@Override
	public Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteiros(
			String master, String senha, String nomeMaster, String nomeEquipamento,
			String tipoRoteiro, Map<Integer, Long> dataExecucao)
			throws RestException {
		throw new UnsupportedOperationException();
	}

	public Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(
			String usuario, String senha, String nomeRoteiro,
			String instalacao, String filtros, Map<Integer, Long> dataExecucaoRoteiros)
			throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao()
			throws RestException {
		throw new UnsupportedOperationException();
	}

	public Rotina getRotina(String nomeMasterLong, String senha,
			Integer idRotina) throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<ElementoRotinaResultadoDeBusca> getRotinas(String master,
			String senha, String nomeMaster, String numcc, String nomeRotina)
			throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<ElementoRotinaResultadoDeBusca> getRotinasDoDia(
			String usuario, String senha, String cc) throws RestException {
		throw new UnsupportedOperationException();
	}

	public List<Usuario> getUsuariosDaOrigem(String usuario, String senha,
			String origem, String patternLogin) throws RestException {
		throw new UnsupportedOperationException();
	}

	/**
	 * No login validation happens in this class, which matches getRoteiro ignoring its
	 * credentials.
	 */
	@Override
	public Usuario validarUsuario(String usuario, String senha, String centro)
			throws RestException {
		throw new UnsupportedOperationException();
	}
}
