package rtm.rest.server;

import org.jboss.resteasy.plugins.server.tjws.TJWSEmbeddedJaxrsServer;

import rtm.rest.util.RestExceptionMapper;

/**
 * Serves {@link SisRTMMockServiceImpl} over HTTP on a port of this machine, in RESTEasy's embedded
 * (TJWS) server. One server runs per JVM; the roteiros live in {@link RoteiroMockManager}.
 */
public class SisRTMMockServer {

	private static TJWSEmbeddedJaxrsServer server;

	/**
	 * Serves the mock on the port, unless it is served already.
	 */
	public static void start(int port) {
		if (server != null) {
			return;
		}
		server = new TJWSEmbeddedJaxrsServer();
		server.setBindAddress("localhost");
		server.setPort(port);
		server.getDeployment().getResources().add(new SisRTMMockServiceImpl());
		server.getDeployment().getProviders().add(new RestExceptionMapper());
		server.start();
	}
}
