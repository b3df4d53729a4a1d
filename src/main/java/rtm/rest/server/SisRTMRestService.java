package rtm.rest.server;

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

import rtm.login.Usuario;
import rtm.rest.server.form.CriarManobraForm;
import rtm.rest.util.RestException;
import rtm.roteiro.Roteiro;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;

/**
 * The REST interface of the roteiro service: the operations that its mock overrides. Beans travel
 * as JSON. Each operation is served under its own name; queries are GET with query parameters,
 * changes are POST with form parameters (or a JSON body, for the map).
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

	@POST
	@Path("/criarManobra")
	Integer criarManobra(@Form CriarManobraForm criarManobraForm) throws RestException;

	/** The map (execution dates by roteiro id) is the JSON body. */
	@POST
	@Path("/getRoteiros")
	@Consumes(MediaType.APPLICATION_JSON)
	Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteiros(@QueryParam("master") String master,
			@QueryParam("senha") String senha, @QueryParam("nomeMaster") String nomeMaster,
			@QueryParam("nomeEquipamento") String nomeEquipamento, @QueryParam("tipoRoteiro") String tipoRoteiro,
			Map<Integer, Long> dataExecucao) throws RestException;

	@POST
	@Path("/validarUsuario")
	Usuario validarUsuario(@FormParam("usuario") String usuario, @FormParam("senha") String senha,
			@FormParam("centro") String centro) throws RestException;
}
