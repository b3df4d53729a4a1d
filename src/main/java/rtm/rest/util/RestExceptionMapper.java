package rtm.rest.util;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a {@link RestException} with status 500 and its message as plain text, so that a client
 * can tell the service's error.
 */
@Provider
public class RestExceptionMapper implements ExceptionMapper<RestException> {

	@Override
	public Response toResponse(RestException exception) {
		return Response.serverError().entity(exception.getMessage()).type(MediaType.TEXT_PLAIN + ";charset=UTF-8").build();
	}
}
