package rtm.rest.server;

import org.jboss.resteasy.plugins.server.tjws.TJWSEmbeddedJaxrsServer;

import rtm.rest.util.RestExceptionMapper;

/**
 * Serves {@link SisRTMMockServiceImpl} over HTTP on a port of this machine, in RESTEasy's embedded
 * (TJWS) server, once per JVM: later calls leave the running server as it is.
 */
public class SisRTMMockServer {

	private static TJWSEmbeddedJaxrsServer server;

	public static synchronized void start(int port) {
		if (server == null) {
			server = new TJWSEmbeddedJaxrsServer();
			server.setBindAddress("localhost");
			server.setPort(port);
			server.getDeployment().getResources().add(new SisRTMMockServiceImpl());
			server.getDeployment().getProviders().add(new RestExceptionMapper());
			server.start();
		}
	}
}
