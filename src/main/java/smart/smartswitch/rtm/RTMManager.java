package smart.smartswitch.rtm;

import org.jboss.resteasy.client.ClientResponse;
import org.jboss.resteasy.client.ClientResponseFailure;
import org.jboss.resteasy.client.ProxyFactory;

import rtm.rest.server.SisRTMRestService;
import rtm.rest.util.RestException;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;

import smart.smartswitch.util.SmartSwitchProperties;

/**
 * Fetches operation roteiros (RTM documents) of equipment from the roteiro service, at the URL
 * that {@link SmartSwitchProperties#getRTMUrl()} gives when it is asked.
 */
public class RTMManager {

	/** As an edition number: whatever edition is stored. */
	private static final Integer ANY_EDITION = -1;

	private String serviceUrl;
	private SisRTMRestService service;

	/**
	 * The equipment's roteiro.
	 * @throws RestException with the service's message, e.g. for an equipment without roteiro
	 */
	public Roteiro getRTMByEquipment(String equipment) throws RestException {
		return getRTMByEquipment(equipment, ANY_EDITION);
	}

	/**
	 * The equipment's roteiro, or null when its edition is still the given version.
	 * @throws RestException with the service's message, e.g. for an equipment without roteiro
	 */
	public Roteiro getRTMByEquipment(String equipment, Integer version) throws RestException {
		try {
			return getService().getRoteiroByEquipamento(TipoRoteiroEnum.RTM_OP.name(), equipment, version);
		} catch (ClientResponseFailure failure) {
			ClientResponse<?> response = failure.getResponse();
			throw new RestException(response.getEntity(String.class));
		}
	}

	/** A client proxy of the service, made again when the configured URL changes. */
	private SisRTMRestService getService() {
		String url = SmartSwitchProperties.getInstance().getRTMUrl();
		if (!url.equals(serviceUrl)) {
			service = ProxyFactory.create(SisRTMRestService.class, url);
			serviceUrl = url;
		}
		return service;
	}
}
