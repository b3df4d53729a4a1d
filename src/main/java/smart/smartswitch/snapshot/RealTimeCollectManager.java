/*
 * Serves real-time collections from a single shared instance and keeps the last raw collection per
 * region for up to five seconds. getCollect looks up the region's cached RawCollect. When that
 * entry is missing, failed or stale, it refreshes it through SnapshotManager and
 * EquipmentCandidateStatesManager. It then builds a new RealTimeCollect limited to the requested
 * equipment and measurement names. Callers reach the cache only through getCollect, which is
 * synchronized, so concurrent callers wait behind one refresh.
 */
package smart.smartswitch.snapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.property.EquipmentPropertyManager;
import smart.smartswitch.util.rest.SmartSwitchRestClientException;
import smart.smartswitch.util.topology.TopologyException;

public class RealTimeCollectManager {

    private static Logger LOGGER = Logger.getLogger(RealTimeCollectManager.class);

    /**
     * One cached fetch: the snapshot, its candidate states, the time it was built and whether it
     * succeeded. On failure, snapshot and states are both null.
     */
    private class RawCollect{
        Snapshot snapshot;
        EquipmentCandidateStates states;
        long time;
        boolean success;

    }

    private static final RealTimeCollectManager INSTANCE = new RealTimeCollectManager();

    private EquipmentPropertyManager propertyManager = new EquipmentPropertyManager();

    //Ultima coleta por regiao
    private Map<String,RawCollect> rawCollectMap = new HashMap<String,RawCollect>();

    /**
     * Seeds the five region names and the null key (whole system) with no collection. Any other
     * key is added by getCollect on its first refresh.
     */
    private RealTimeCollectManager(){
        rawCollectMap.put("LESTE", null);
        rawCollectMap.put("OESTE", null);
        rawCollectMap.put("NORTE", null);
        rawCollectMap.put("SUL", null);
        rawCollectMap.put("CENTRO", null);
        rawCollectMap.put(null, null);
    }

    public static RealTimeCollectManager getInstance(){
        return INSTANCE;
    }

    /**
     * Returns equipment flags and measurements for the given names from a collection at most 5000
     * ms old. Example: a collection stamped at 4000 is reused at 9000, because the difference is
     * 5000 and not above the limit, and it is refetched at 9001. A failed collection is refetched
     * on the next call whatever its age.
     */
    public synchronized RealTimeCollect getCollect(String regional, List<String> equipNames,
            List<String> measurementNames) throws TopologyException,
            SnapshotException {

        long currentTime = System.currentTimeMillis();

        // Upper-casing makes "leste" and "LESTE" share one cache entry. Null stays null and
        // selects the whole-system snapshot.
        String key = regional == null ? null : regional.toUpperCase();
        RawCollect rawCollect = rawCollectMap.get(key);
        //Refaz a coleta se nao houver uma valida com menos de 5 segundos
        if ((rawCollect == null)
                || (!rawCollect.success)
                || (currentTime - rawCollect.time > 5000)) {

            try {
                rawCollect = getRawCollect(regional);

            }catch (SmartSwitchRestClientException e) {
                // Only REST client failures are cached as an unsuccessful collection.
                // TopologyException and SnapshotException propagate and leave the previous entry
                // in place.
                rawCollect = createRawCollect(null, null, false);

                LOGGER.warn("Falha na coleta em tempo real: regional <" + regional + ">",e);
            }

            // Stored even when the fetch failed, so the next call sees success false and retries.
            rawCollectMap.put(key, rawCollect);
        }
        return createRealTimeCollect(rawCollect,equipNames,measurementNames);
    }

    private RawCollect getRawCollect(String regional) throws SnapshotException, SmartSwitchRestClientException, TopologyException {
        Snapshot snapshot = null;

        if (regional != null){
            snapshot = SnapshotManager.getInstance().getRealTimeRegionalSnapshot(regional);
        }else{
            snapshot = SnapshotManager.getInstance().getRealTimeSnapshot();
        }
        EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().toStates(snapshot);
        return createRawCollect(snapshot, states,true);
    }

    private RawCollect createRawCollect(Snapshot snapshot,
            EquipmentCandidateStates states,boolean success) {
        RawCollect rawCollect = new RawCollect();
        rawCollect.snapshot = snapshot;
        rawCollect.states = states;
        // Stamped after the fetch completes, so the five-second window counts from when the data
        // arrived, not from when getCollect was entered.
        rawCollect.time = System.currentTimeMillis();
        rawCollect.success = success;
        return rawCollect;
    }

    private RealTimeCollect createRealTimeCollect(RawCollect collect, List<String> equipNames,
            List<String> measurementNames) throws TopologyException, SnapshotException {

        RealTimeCollect realtime = new RealTimeCollect();

        realtime.setEquipProperties(propertyManager.getEquipmentProperties(equipNames,collect.states));

        realtime.setMeasurementsValues(getMeasurementValues(measurementNames,collect.snapshot));

        realtime.setSuccess(collect.success);
        
        return realtime;

    }

    /**
     * Reads the PAS_VALUE property of each named element. Names absent from the snapshot, or whose
     * value is null, are left out. A null snapshot from a failed collection yields an empty map.
     */
    private Map<String, String> getMeasurementValues(List<String> names,
            Snapshot snapshot) {
        Map<String,String> result = new HashMap<String, String>();
        if (snapshot != null){
            for(String name : names){
                SnapshotElement element = snapshot.getElement(name);
                if (element != null){
                    SnapshotProperty property = element.getProperty(EquipmentPropertyEnum.PAS_VALUE.name());
                    if ((property != null) && (property.getValue() != null)){
                        result.put(name, property.getValue());
                    }
                }
            }
        }

        return result;

    }

}
