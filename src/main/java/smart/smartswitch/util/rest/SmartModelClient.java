package smart.smartswitch.util.rest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jboss.resteasy.client.ProxyFactory;

import smart.model.rest.SmartModelRestService;
import smart.model.rest.TopologyDumpElement;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Provides common methods for using a remote SmartModel instance to read a
 * Topology.
 */
public enum SmartModelClient {

	/**
	 * The single enum constant makes this the only instance, so every caller shares one proxy
	 * cache.
	 */
	INSTANCE;

	private static Logger			LOGGER		= Logger.getLogger(SmartModelClient.class);

	/**
	 * Proxies are cached by upper-cased regional and reused for the lifetime of INSTANCE, so each
	 * regional's URL is looked up and its proxy built once.
	 */
	private Map<String, SmartModelRestService> clientProxies = new HashMap<String, SmartModelRestService>();

	/** Returns a {@link SmartModelRestService} client proxy for the specified
	 * regional. */
	private synchronized SmartModelRestService getClientProxy(String regional) {
		// A null regional yields no proxy. The public callers then fail on the null, and that
		// failure is wrapped as SmartSwitchRestClientException.
		if ( regional == null ) {
			return null;
		}

		// Upper-casing lets lower- and upper-case spellings of a regional share one cache entry
		// and one URL lookup.
		regional = regional.toUpperCase();
		SmartModelRestService clientProxy = clientProxies.get(regional);

		if ( clientProxy == null ) {
			String smartModelUrl = SmartSwitchProperties.getInstance().getSmartModelUrl(regional);
			LOGGER.info("Creaing client proxy for '" + regional + "' [" + smartModelUrl + "]");
			clientProxy = ProxyFactory.create(SmartModelRestService.class, smartModelUrl);
			LOGGER.info("Created client proxy for '" + regional + "'");
			clientProxies.put(regional, clientProxy);
		}
		return clientProxy;
	}

	/** Maps all the substations code to its regional, executes the SmartModel
	 * query remotely and aggregates the resulting dump. */
	public List<TopologyDumpElement> getSubstationDumpTopology(String... substationCodes) throws SmartSwitchRestClientException {

		// Codes whose regional cannot be resolved are left out of the map and never queried. Empty
		// input gives an empty dump with no remote call.
		Map<String, List<String>> map = getSubstationsMap(substationCodes);

		List<TopologyDumpElement> dump = new LinkedList<TopologyDumpElement>();

		// There is one remote call per regional. The first failing regional aborts the whole
		// method, and dumps already gathered from other regionals are discarded.
		for ( Map.Entry<String, List<String>> entry : map.entrySet() ) {
			try {
				dump.addAll(getClientProxy(entry.getKey()).getSubstationTopologyDump(entry.getValue().toArray(new String[entry.getValue().size()])));
			} catch ( Throwable t ) {
				LOGGER.warn("Not possible to get in touch with SmartModel!", t);
				throw new SmartSwitchRestClientException("Nao foi possivel se comunicar com o SmartModel do " + entry.getKey() + "!", new Exception(t));
			}
		}

		return dump;
	}

	/** Separates the codes based on its regional. Used to employ the correct
	 * {@link SmartModelRestService} client proxy. */
	private Map<String, List<String>> getSubstationsMap(String... substationCodes) throws SmartSwitchRestClientException {
		Map<String, List<String>> map = new HashMap<String, List<String>>();

		for ( String substation : substationCodes ) {
			String regional = TopologyUtil.getRegional(substation);

			// A null regional drops the substation silently instead of raising an error.
			if ( regional != null ) {
				List<String> regionalSubstations = map.get(regional);
				if ( regionalSubstations == null ) {
					regionalSubstations = new LinkedList<String>();
					map.put(regional, regionalSubstations);
				}
				regionalSubstations.add(substation);
			}
		}

		return map;
	}

	/** Executes the SmartModel query remotely and returns the resulting dump. */
	public List<TopologyDumpElement> getRegionalDumpTopology(String regional) throws SmartSwitchRestClientException {
		try {
			return getClientProxy(regional).getRegionalTopologyDump(regional);
		} catch ( Throwable t ) {
			LOGGER.warn("Not possible to get in touch with SmartModel!", t);
			throw new SmartSwitchRestClientException("Nao foi possivel se comunicar com o SmartModel do " + regional + "!", new Exception(t));
		}
	}

	/** Executes the SmartModel query remotely for all regionals and returns the
	 * resulting aggregated dump. */
	public List<TopologyDumpElement> getDumpTopology() throws SmartSwitchRestClientException {
		List<TopologyDumpElement> dump = new LinkedList<TopologyDumpElement>();

		// Entries are used exactly as split from the comma list, without trimming, so surrounding
		// spaces become part of the regional key.
		for ( String regional : SmartSwitchProperties.getInstance().getRegionais().split(",") ) {
			try {
				dump.addAll(getClientProxy(regional).getRegionalTopologyDump(regional));
			} catch ( Throwable t ) {
				LOGGER.warn("Not possible to get in touch with SmartModel!", t);
				throw new SmartSwitchRestClientException("Nao foi possivel se comunicar com o SmartModel do " + regional + "!", new Exception(t));
			}
		}

		return dump;
	}
}
