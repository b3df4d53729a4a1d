/*
 * Wraps one shared equipment-name identifier to split names into operational code, substation code
 * and type-plus-sequence, to find equipment names in free text and qualify them with a substation,
 * and to derive a default state from a name. Each Equipment overload passes getName() to its
 * String counterpart. getOpenState asks the identifier for the type. It then sends DISJUNTOR and
 * RELIGADOR names to the breaker rule and CHAVE and CHAVE_FUSIVEL names to the simple-switch rule.
 * Both rules test substrings of the operational code.
 */
package smart.smartswitch.util.text;

import static smart.identifier.EquipmentType.CHAVE;
import static smart.identifier.EquipmentType.CHAVE_FUSIVEL;
import static smart.identifier.EquipmentType.DISJUNTOR;
import static smart.identifier.EquipmentType.RELIGADOR;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.identifier.EquipmentTypeIdentifier;
import smart.model.topology.Breaker;
import smart.model.topology.Equipment;
import smart.model.topology.SimpleSwitch;

public class EquipmentNameUtil {

        private final static Logger             LOGGER               = Logger.getLogger(EquipmentNameUtil.class);
        /**
         * Single identifier instance used by every static method, so all parsing results here
         * depend on it.
         */
        private static EquipmentTypeIdentifier identifier = new CHESFEquipmentIdentifier();

        /**
         * Returns true when the operational code contains "D" and false otherwise, so a code
         * without "D" returns false at once. Only an EquipmentTypeException from parsing reaches
         * the two warnings below, and the result is then false.
         */
        public static boolean getDefaultBreakerStateByName(String equipmentName) {
                try {
                        String operationalCode = getOperationalCode(equipmentName);
                        if (!operationalCode.contains("D")) return false;
                        return true;
                } catch (EquipmentTypeException e) {
                        LOGGER.warn("Unknown breaker type: " + equipmentName, e);
                }
                // Reached only after the catch above, because the try returns on every other path.
                LOGGER.warn("Unknown state for: " + equipmentName);
                return false;
        }

        public static boolean getDefaultBreakerStateByName(Breaker breaker) {
                return getDefaultBreakerStateByName(breaker.getName());
        }

        /**
         * Tests substrings of the operational code in a fixed order and returns at the first hit,
         * so the order matters. A code containing both "-7" and "D" gives true because "-7" is
         * tested first, and one containing "D" and "-2" gives false. A code matching none of the
         * listed substrings, or one the identifier cannot parse, falls through to the warning and
         * returns false.
         */
        public static boolean getDefaultSimpleSwitchStateByName(String equipmentName) {
                try {
                        String operationalCode = getOperationalCode(equipmentName);
                        if (operationalCode.contains("-7")) return true;
                        if (operationalCode.contains("D")) return false;
                        // Any of these four pieces yields false before the remaining dash suffixes
                        // are examined.
                        if (operationalCode.contains("BA")
                                || operationalCode.contains("BP")
                                || operationalCode.contains("B1")
                                || operationalCode.contains("B2")) {
                                return false;
                        }
                        // Remaining dash suffixes; "-7" is not here because it was handled first.
                        if (operationalCode.contains("-1")) return false;
                        if (operationalCode.contains("-2")) return true;
                        if (operationalCode.contains("-3")) return true;
                        if (operationalCode.contains("-4")) return false;
                        if (operationalCode.contains("-5")) return false;
                        if (operationalCode.contains("-6")) return true;
                        if (operationalCode.contains("-8")) return false;
                        if (operationalCode.contains("-9")) return false;
                } catch (EquipmentTypeException e) {
                        LOGGER.warn("Unknown simpleswitch type: " + equipmentName, e);
                }
                // Reached both after a parse failure and when no listed substring matched.
                LOGGER.warn("Unknown state for: " + equipmentName);
                return false;
        }

        public static boolean getDefaultSimpleSwitchStateByName(SimpleSwitch simpleSwitch) {
                return getDefaultSimpleSwitchStateByName(simpleSwitch.getName());
        }

        /**
         * These overload pairs delegate to the shared identifier; a parse failure reaches the
         * caller as EquipmentTypeException.
         */
        public static String getOperationalCode(String equipmentName) throws EquipmentTypeException {
                return identifier.getOperationalCode(equipmentName);
        }
        public static <T extends Equipment> String getOperationalCode(T equipment) throws EquipmentTypeException {
                return getOperationalCode(equipment.getName());
        }

        public static String getSubstationCode(String equipmentName) throws EquipmentTypeException {
                return identifier.getSubstationCode(equipmentName);
        }

        public static <T extends Equipment> String getSubstationCode(T equipment) throws EquipmentTypeException {
                return getSubstationCode(equipment.getName());
        }

        public static String getEquipmentTypeAndSequence(String equipmentName) throws EquipmentTypeException {
                return identifier.getEquipmentTypeAndSequence(equipmentName);
        }

        public static <T extends Equipment> String getEquipmentTypeAndSequence(T equipment) throws EquipmentTypeException {
                return getEquipmentTypeAndSequence(equipment.getName());
        }

        /**
         * Asks the identifier for every equipment name in the text whose type is in validTypes,
         * then qualifies each with substationCode, keeping the order the identifier returns. The
         * test expects a name that already has its own substation suffix to keep it, and a null
         * substation code to throw.
         */
        public static List<String> identifyFullEquipmentsNames(String substationCode,
                                                               String equipmentsTextArea,
                                                               EquipmentType... validTypes) throws
                                                                                            EquipmentTypeException {
                List<String> fullNames = new LinkedList<String>();
                List<String> equipmentNames = identifier.findEquipmentNames(equipmentsTextArea, validTypes);
                for (String equipmentName : equipmentNames) {
                        fullNames.add(identifier.getFullEquipmentName(equipmentName, substationCode));
                }
                return fullNames;
        }

        /**
         * True only for the four switching types; any other type, or a name the identifier
         * rejects, gives false.
         */
        public static boolean isSwitch(String equipmentCode) {
                try {
                        EquipmentType type = identifier.identifyEquipmentType(equipmentCode);
                        return
                                type == CHAVE ||
                                type == CHAVE_FUSIVEL ||
                                type == DISJUNTOR ||
                                type == RELIGADOR;
                } catch (EquipmentTypeException e) {
                        return false;
                }
        }

        /**
         * Tries each text in argument order, skipping nulls, and returns the first that yields
         * exactly one substation code. A text with none, with several or with a parse failure
         * moves the search to the next text, and null comes back when none qualifies. For example,
         * ("a", "Abrir 14D1 e teste 04B1/MSI") gives "MSI" from the second text.
         */
        public static String identifySubstationCode(String... substationTextAreas) {
                for (String substationTextArea : substationTextAreas) {
                        if (substationTextArea != null) {
                                try {
                                        Set<String> substations = identifier.getSubstationCodes(substationTextArea);
                                        if (substations.size() == 1) return substations.iterator().next();
                                } catch (EquipmentTypeException e) {
                                        // Continue searching!
                                }
                        }
                }
                return null;
        }

        /**
         * Verifica o estado padrao do equipamento a partir do seu tipo
         * (disjuntor/religador ou chave/chave fusivel).
         */
        public static boolean getOpenState(String equipName) {
                EquipmentType type;

                try {
                        type = identifier.identifyEquipmentType(equipName);
                } catch (EquipmentTypeException e) {
                        // A name the identifier cannot type becomes an unchecked
                        // IllegalArgumentException, so callers must pass names of a known type.
                        throw new IllegalArgumentException("Should never be here!");
                }

                if ((type == DISJUNTOR) || (type == RELIGADOR)) {
                        return getDefaultBreakerStateByName(equipName);
                } else if ((type == CHAVE) || (type == CHAVE_FUSIVEL)) {
                        return getDefaultSimpleSwitchStateByName(equipName);
                } else {
                        // Any type other than the four switching types is rejected the same way.
                        throw new IllegalArgumentException("Should never be here!");
                }
        }

        /**
         * Identifica o tipo do equipamento pelo nome; retorna null se o nome
         * for vazio ou o tipo desconhecido.
         */
        public static EquipmentType getEquipmentType(String equipName) {
                try {
                        // Null and empty names return null before the identifier is consulted; an
                        // unknown type returns null through the catch.
                        if ((equipName == null) || equipName.equals("")) {
                                return null;
                        }
                        return identifier.identifyEquipmentType(equipName);
                } catch (EquipmentTypeException e) {
                        return null;
                }
        }
}
