package rtm.rest.server;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.annotations.Form;

import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.auditoria.EquipamentoAuditavel;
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

/**
 * The REST interface of the roteiro service. Beans travel as JSON. Each operation is served under
 * its own name; queries are GET with query parameters, changes are POST with form parameters (or a
 * JSON body, for the maps).
 */
@Path("/rest")
@Produces(MediaType.APPLICATION_JSON)
public interface SisRTMRestService {

	/**
	 * The roteiro of the given type for an equipment. With a non-negative numeroEdicao, null (no
	 * content) when the stored roteiro has that edition.
	 */
	@GET
	@Path("/getRoteiroByEquipamento")
	Roteiro getRoteiroByEquipamento(@QueryParam("tipo") String tipo,
			@QueryParam("equipamento") String equipamento,
			@QueryParam("numeroEdicao") Integer numeroEdicao) throws RestException;

	@GET
	@Path("/getRoteiro")
	Roteiro getRoteiro(@QueryParam("login") String login, @QueryParam("password") String password,
			@QueryParam("id") Integer id) throws RestException;

	@GET
	@Path("/getHoraSistema")
	@Produces(MediaType.TEXT_PLAIN)
	String getHoraSistema() throws RestException;

	@POST
	@Path("/alterarDadosDeExecucao")
	void alterarDadosDeExecucao(@FormParam("usuarioLong") String usuarioLong, @FormParam("senha") String senha,
			@FormParam("idRoteiro") Integer idRoteiro, @FormParam("identificacao") Integer identificacao,
			@FormParam("hora") Long hora, @FormParam("observacao") String observacao,
			@FormParam("situacao") String situacao) throws RestException;

	@POST
	@Path("/alterarDadosDeInspecao")
	void alterarDadosDeInspecao(@FormParam("usuarioLong") String usuarioLong, @FormParam("senha") String senha,
			@FormParam("idRoteiro") Integer idRoteiro, @FormParam("identificacao") Integer identificacao,
			@FormParam("hora") Long hora, @FormParam("observacao") String observacao,
			@FormParam("situacao") String situacao) throws RestException;

	@POST
	@Path("/cadastrarLogExecucao")
	void cadastrarLogExecucao(@FormParam("nomeMasterLong") String nomeMasterLong, @FormParam("senha") String senha,
			@FormParam("idRoteiro") Integer idRoteiro, @FormParam("idAcao") Integer idAcao,
			@FormParam("resposavel") String resposavel, @FormParam("observacao") String observacao,
			@FormParam("situacao") String situacao, @FormParam("hora") Long hora,
			@FormParam("masterIt") String masterIt, @FormParam("origem") String origem,
			@FormParam("destino") String destino, @FormParam("aux") String aux) throws RestException;

	@POST
	@Path("/criarManobra")
	Integer criarManobra(@Form CriarManobraForm criarManobraForm) throws RestException;

	@POST
	@Path("/criarRoteiroExec")
	Integer criarRoteiroExec(@FormParam("masterLong") String masterLong, @FormParam("senha") String senha,
			@FormParam("idRoteiro") Integer idRoteiro, @FormParam("responsavel") String responsavel,
			@FormParam("descricao") String descricao, @FormParam("hora") Long hora,
			@FormParam("tempoTotal") Long tempoTotal) throws RestException;

	@POST
	@Path("/enviarEmail")
	void enviarEmail(@FormParam("usuario") String usuario, @FormParam("assunto") String assunto,
			@FormParam("mensagem") String mensagem, @FormParam("destinatario") String destinatario,
			@FormParam("copia") String copia) throws RestException;

	@GET
	@Path("/getAppmsSincronizadasReplicacao")
	List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao() throws RestException;

	@GET
	@Path("/getCentros")
	List<Origem> getCentros() throws RestException;

	@GET
	@Path("/getDataDeExecucaoDasAcoes")
	Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(@QueryParam("master") String master,
			@QueryParam("senha") String senha, @QueryParam("idRoteiro") Integer idRoteiro) throws RestException;

	@GET
	@Path("/getEquipamentosAuditaveis")
	List<EquipamentoAuditavel> getEquipamentosAuditaveis(@QueryParam("usuario") String usuario,
			@QueryParam("senha") String senha, @QueryParam("nome") String nome,
			@QueryParam("master") String master) throws RestException;

	@GET
	@Path("/getInstalacoes")
	List<Origem> getInstalacoes() throws RestException;

	@GET
	@Path("/getMotivosParaAvancarAcao")
	List<String> getMotivosParaAvancarAcao(@QueryParam("nomeMaster") String nomeMaster,
			@QueryParam("senha") String senha) throws RestException;

	@GET
	@Path("/getNomeOrigemPai")
	@Produces(MediaType.TEXT_PLAIN)
	String getNomeOrigemPai(@QueryParam("nomeMasterLong") String nomeMasterLong, @QueryParam("senha") String senha,
			@QueryParam("nomeMaster") String nomeMaster, @QueryParam("nomeMasterIt") String nomeMasterIt)
			throws RestException;

	@GET
	@Path("/getOrigensDoTipo")
	List<Origem> getOrigensDoTipo(@QueryParam("usuario") String usuario, @QueryParam("senha") String senha,
			@QueryParam("tipo") String tipo) throws RestException;

	@GET
	@Path("/getPadroesDeRoteiro")
	Map<String, List<PadraoDeRoteiro>> getPadroesDeRoteiro() throws RestException;

	@GET
	@Path("/getPropriedade")
	@Produces(MediaType.TEXT_PLAIN)
	String getPropriedade(@QueryParam("nomeMasterLong") String nomeMasterLong, @QueryParam("senha") String senha,
			@QueryParam("nome") String nome) throws RestException;

	/** The map (execution dates by roteiro id) is the JSON body. */
	@POST
	@Path("/getRoteiros")
	@Consumes(MediaType.APPLICATION_JSON)
	Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteiros(@QueryParam("master") String master,
			@QueryParam("senha") String senha, @QueryParam("nomeMaster") String nomeMaster,
			@QueryParam("nomeEquipamento") String nomeEquipamento, @QueryParam("tipoRoteiro") String tipoRoteiro,
			Map<Integer, Long> dataExecucao) throws RestException;

	/** The map (execution dates by roteiro id) is the JSON body. */
	@POST
	@Path("/getRoteirosRelacionadosComInstalacao")
	@Consumes(MediaType.APPLICATION_JSON)
	Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(
			@QueryParam("usuario") String usuario, @QueryParam("senha") String senha,
			@QueryParam("nomeRoteiro") String nomeRoteiro, @QueryParam("instalacao") String instalacao,
			@QueryParam("filtros") String filtros, Map<Integer, Long> dataExecucaoRoteiros) throws RestException;

	@GET
	@Path("/getRoteirosSincronizadosReplicacao")
	List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao() throws RestException;

	@GET
	@Path("/getRotina")
	Rotina getRotina(@QueryParam("nomeMasterLong") String nomeMasterLong, @QueryParam("senha") String senha,
			@QueryParam("idRotina") Integer idRotina) throws RestException;

	@GET
	@Path("/getRotinas")
	List<ElementoRotinaResultadoDeBusca> getRotinas(@QueryParam("master") String master,
			@QueryParam("senha") String senha, @QueryParam("nomeMaster") String nomeMaster,
			@QueryParam("numcc") String numcc, @QueryParam("nomeRotina") String nomeRotina) throws RestException;

	@GET
	@Path("/getRotinasDoDia")
	List<ElementoRotinaResultadoDeBusca> getRotinasDoDia(@QueryParam("usuario") String usuario,
			@QueryParam("senha") String senha, @QueryParam("cc") String cc) throws RestException;

	@GET
	@Path("/getUsuariosDaOrigem")
	List<Usuario> getUsuariosDaOrigem(@QueryParam("usuario") String usuario, @QueryParam("senha") String senha,
			@QueryParam("origem") String origem, @QueryParam("patternLogin") String patternLogin)
			throws RestException;

	@POST
	@Path("/validarUsuario")
	Usuario validarUsuario(@FormParam("usuario") String usuario, @FormParam("senha") String senha,
			@FormParam("centro") String centro) throws RestException;
}
