package smart.model.rest;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface of the SmartModel topology service: dumps of the current state of the
 * network, one element per equipment.
 */
@Path("/smartmodel")
public interface SmartModelRestService {

	/** The equipment of the given substations (codes, e.g. CMA). */
	@GET
	@Path("/dump/substations")
	@Produces(MediaType.APPLICATION_JSON)
	List<TopologyDumpElement> getSubstationTopologyDump(@QueryParam("substation") String... substationCodes);

	/** The equipment of one regional (e.g. LESTE). */
	@GET
	@Path("/dump/regional/{regional}")
	@Produces(MediaType.APPLICATION_JSON)
	List<TopologyDumpElement> getRegionalTopologyDump(@PathParam("regional") String regional);
}
