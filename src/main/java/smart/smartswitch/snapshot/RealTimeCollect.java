/*
 * Carries one real-time reading back to the caller. It holds on/off flags for each equipment
 * property, keyed by equipment name, plus measured values by name and whether the underlying
 * collection succeeded. It is Serializable. Each map field starts empty, and its setter replaces
 * the reference without copying it.
 */
package smart.smartswitch.snapshot;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import smart.smartswitch.property.EquipmentPropertyEnum;

public class RealTimeCollect implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The outer key is the equipment name, and the inner map holds one Boolean per property, as
     * returned by the property manager for the candidate states.
     */
    private Map<String,Map<EquipmentPropertyEnum,Boolean>> equipProperties = new HashMap<String, Map<EquipmentPropertyEnum,Boolean>>();

    private Map<String,String> measurementsValues = new HashMap<String, String>();
    
    /**
     * False when the last collection failed, in which case the manager leaves measurementsValues
     * empty.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    /**
     * 
     * @return Medições associadas com o nome do equipamento
     */
    public Map<String, String> getMeasurementsValues() {
        return measurementsValues;
    }

    public void setMeasurementsValues(
            Map<String, String> measurementsValues) {
        this.measurementsValues = measurementsValues;
    }

    public Map<String, Map<EquipmentPropertyEnum, Boolean>> getEquipProperties() {
        return equipProperties;
    }

    
    
    public void setEquipProperties(
            Map<String, Map<EquipmentPropertyEnum, Boolean>> equipProps) {
        this.equipProperties = equipProps;
    }

}
