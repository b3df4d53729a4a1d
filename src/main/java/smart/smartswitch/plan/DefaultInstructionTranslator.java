/*
 * Turns plan instructions into switching sequences by choosing, from the instruction type, one
 * ActionManager operation (close, open, energize, liberate, normalize, transfer or isolate), its
 * target list and an optional SwitchFilter. Both public translate methods go through the same
 * private pair: translateInstruction does the dispatch, and safeTranslateInstruction wraps switch,
 * restriction and topology failures in TranslationException but lets NoneSwitchException through
 * unchanged. The single-instruction translate treats that no-switch case as an error. The group
 * translate skips it, merges the remaining sequences in iteration order, and fails only when no
 * instruction produced a sequence. One ActionManager per translator is shared by all calls.
 */
package smart.smartswitch.plan;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.PowerSystemResourceContainer;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.smartswitch.action.ActionManager;
import smart.smartswitch.action.switching.NoneSwitchException;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.interlocking.util.SorterUtil;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.restriction.RestrictionException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * <p>
 * Provides the default implementation of {@link InstructionTranslator}.
 * </p>
 * 
 */
public class DefaultInstructionTranslator implements InstructionTranslator {

    /**
     * Created with the translator and never reassigned, so every translation made through this
     * instance runs on the same manager.
     */
    private ActionManager manager = new ActionManager();

    /**
     * {@inheritDoc}
     */
    @Override
    public SwitchingSequence translate(Instruction instruction,
            EquipmentCandidateStates equipmentCandidateStates)
            throws TranslationException {
        // Only NoneSwitchException needs handling here, because the private method already wraps
        // every other checked failure in TranslationException.
        try {
            return safeTranslateInstruction(instruction,
                    equipmentCandidateStates);
        } catch (NoneSwitchException e) {
            // For a lone instruction, a sequence with no switch operation is a failure, unlike in
            // the group translate where such instructions are dropped.
            throw new TranslationException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SwitchingSequence translate(InstructionGroup instructionGroup,
            EquipmentCandidateStates equipmentCandidateStates)
            throws TranslationException {
        // Stays null until some instruction yields a sequence, so null after the loop means none
        // did, which also covers an empty group.
        SwitchingSequence mergedSS = null;
        for (Instruction instruction : instructionGroup) {
            try {
                SwitchingSequence ss = safeTranslateInstruction(instruction,
                        equipmentCandidateStates);
                // The first produced sequence becomes the base and each later one is merged onto
                // the running result; e.g. instructions A (no switch), B and C give B merged with
                // C, with A contributing nothing.
                mergedSS = mergedSS == null ? ss : mergedSS.merge(ss);
            } catch (NoneSwitchException e) {
                // instructions without any switch operation are skipped
            }
        }
        // Reached when every instruction was skipped, or when the group had no instructions at
        // all.
        if (mergedSS == null) {
            // A fresh NoneSwitchException is wrapped so that callers see the same cause type as
            // from the single-instruction translate.
            throw new TranslationException(new NoneSwitchException());
        }
        return mergedSS;
    }

    /**
     * Safely translate the given {@link Instruction} into a
     * {@link SwitchingSequence} constrained by the given
     * {@link EquipmentCandidateStates}. <br>
     * This method throws an {@link NoneSwitchException} if the given
     * {@link Instruction} corresponds to a {@link SwitchingSequence} in which
     * no switch operation is performed, e.g. an {@link Instruction} that
     * corresponds to an action that closes a {@link Switch} that is already
     * close is an empty {@link SwitchingSequence}.
     * 
     * @param instruction
     *            The instruction to be translated.
     * @param equipmentCandidateStates
     *            The equipment candidate states that constraint the translation
     *            of the {@link Instruction}.
     * @return The translated {@link SwitchingSequence}.
     * @throws NoneSwitchException
     *             Thrown if the given {@link Instruction} corresponds to a
     *             {@link SwitchingSequence} in which no switch operation is
     *             performed.
     * @throws TranslationException
     *             Thrown if some error occurs.
     */
    private SwitchingSequence safeTranslateInstruction(Instruction instruction,
            EquipmentCandidateStates equipmentCandidateStates)
            throws NoneSwitchException, TranslationException {
        // Acts as a filter between dispatch and the public methods: exactly one checked exception
        // kind passes through untouched, and the rest are converted.
        try {
            return translateInstruction(instruction, equipmentCandidateStates);
        } catch (NoneSwitchException e) {
            // Rethrown as is so that the group translate can catch it separately and skip the
            // instruction, instead of it becoming a TranslationException.
            throw e;
        } catch (SwitchException e) {
            // Switch, restriction and topology failures all end up as TranslationException with
            // the original as cause, so callers cannot continue past them in a group.
            throw new TranslationException(e);
        } catch (RestrictionException e) {
            throw new TranslationException(e);
        } catch (TopologyException e) {
            throw new TranslationException(e);
        }
    }

    /**
     * Translate the given {@link Instruction} into a {@link SwitchingSequence}
     * constrained by the given {@link EquipmentCandidateStates}.
     * 
     * @param instruction
     *            The instruction to be translated.
     * @param equipmentCandidateStates
     *            The {@link EquipmentCandidateStates} that constraint the
     *            translation of the {@link Instruction}.
     * @return The translated {@link SwitchingSequence}.
     * @throws SwitchException
     *             Thrown if there is no possible {@link SwitchingSequence} for
     *             the action of the given {@link Instruction}.
     * @throws RestrictionException
     *             Thrown if the operation is prohibited by a restriction.
     * @throws TopologyException
     *             Thrown if some topology error occurs.
     */
    private SwitchingSequence translateInstruction(Instruction instruction,
            EquipmentCandidateStates equipmentCandidateStates)
            throws SwitchException, RestrictionException, TopologyException {
        // Types are checked one after another by identity against the enum constants. Resources at
        // index 0 are the targets; the EXCEPT and VIA types also read a second list at index 1.
        if (instruction.getType() == InstructionTypeEnum.CLOSE) {
            return manager.close(instruction.getResources(0),
                    equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.OPEN) {
            return manager.open(instruction.getResources(0),
                    equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.CLOSE_OR_CONFIRM_CLOSED) {
            // Differs from plain CLOSE only by the IGNORE_OPEN_STATE filter; the
            // OPEN_OR_CONFIRM_OPENED branch below passes the same filter to open.
            return manager.close(
                    instruction.getResources(0),
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.OPEN_OR_CONFIRM_OPENED) {
            return manager.open(
                    instruction.getResources(0),
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.CLOSE_ALL_BREAKERS) {
            // The breakers found in the container at index 0 are copied into a LinkedList and
            // handed over sorted by descending voltage, so the manager receives the
            // highest-voltage breakers first.
            List<Switch> switches = new LinkedList<Switch>(TopologyUtil
                    .findBreakers(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            return manager.close(SorterUtil
                    .getEquipmentsSortedByVoltageDescending(switches),
                    equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.OPEN_ALL_BREAKERS) {
            List<Switch> switches = new LinkedList<Switch>(TopologyUtil
                    .findBreakers(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            return manager.open(SorterUtil
                    .getEquipmentsSortedByVoltageDescending(switches),
                    equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.CLOSE_OR_CONFIRM_CLOSED_ALL_BREAKERS) {
            // Same breaker lookup and voltage ordering as CLOSE_ALL_BREAKERS, with the
            // IGNORE_OPEN_STATE filter added.
            List<Switch> switches = new LinkedList<Switch>(TopologyUtil
                    .findBreakers(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            return manager.close(
                    SorterUtil.getEquipmentsSortedByVoltageDescending(switches),
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.OPEN_OR_CONFIRM_OPENED_ALL_BREAKERS) {
            List<Switch> switches = new LinkedList<Switch>(TopologyUtil
                    .findBreakers(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            return manager.open(
                    SorterUtil.getEquipmentsSortedByVoltageDescending(switches),
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.CLOSE_OR_CONFIRM_CLOSED_ALL_BREAKERS_EXCEPT) {
            List<Switch> switches = new LinkedList<Switch>(TopologyUtil
                    .findBreakers(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            // removeAll drops every breaker equal to any resource in list 1; excluded items that
            // are not breakers of the container have no effect. The LinkedList copy provides the
            // mutable list this removal needs.
            switches.removeAll(instruction.getResources(1));
            return manager.close(
                    SorterUtil.getEquipmentsSortedByVoltageDescending(switches),
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.OPEN_OR_CONFIRM_OPENED_ALL_BREAKERS_EXCEPT) {
            List<Switch> switches = new LinkedList<Switch>(TopologyUtil
                    .findBreakers(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            switches.removeAll(instruction.getResources(1));
            return manager.open(
                    SorterUtil.getEquipmentsSortedByVoltageDescending(switches),
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.IGNORE_OPEN_STATE));
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE) {
            // The resources at index 0 go to energize unchanged and with no filter.
            return manager.energize(instruction.getResources(0),
                    equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_PRIMARY) {
            // Only one winding of the transformer at index 0 is energized, passed as an immutable
            // single-element list; the secondary and tertiary branches differ only in which
            // winding getter they call.
            List<ConductingEquipment> equipments = Collections
                    .<ConductingEquipment> singletonList(instruction
                            .<PowerTransformer> getResource(0)
                            .getPrimaryWinding());
            return manager.energize(equipments, equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_SECONDARY) {
            List<ConductingEquipment> equipments = Collections
                    .<ConductingEquipment> singletonList(instruction
                            .<PowerTransformer> getResource(0)
                            .getSecondaryWinding());
            return manager.energize(equipments, equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_TERTIARY) {
            List<ConductingEquipment> equipments = Collections
                    .<ConductingEquipment> singletonList(instruction
                            .<PowerTransformer> getResource(0)
                            .getTertiaryWinding());
            return manager.energize(equipments, equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_VIA) {
            // The energizers come first and the target is appended at the end. For example,
            // resources at index 1 of [E1, E2] and target T give [E1, E2, T] to energize, while
            // the filter receives only [E1, E2].
            List<ConductingEquipment> energizerEquipments = new LinkedList<ConductingEquipment>(
                    instruction.getResources(1));
            List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(
                    energizerEquipments);
            equipments.add(instruction.<ConductingEquipment> getResource(0));
            return manager.energize(
                    equipments,
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.EQUIPMENTS_TO_ENERGIZE,
                            energizerEquipments));
        } else if (instruction.getType() == InstructionTypeEnum.ENERGIZE_LOADS) {
            // Every load found in the container at index 0 is energized in a single call.
            List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(
                    TopologyUtil.findLoads(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            return manager.energize(equipments, equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.CONNECT) {
            // CONNECT reuses energize and differs from ENERGIZE only by the BACK_TO_REGULATION
            // filter.
            return manager.energize(instruction.getResources(0),
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.BACK_TO_REGULATION));
        } else if (instruction.getType() == InstructionTypeEnum.LIBERATE) {
            // LIBERATE, NORMALIZE and TRANSFER_BETWEEN_BUSBARS each map directly to one manager
            // method with the index 0 resources and no filter.
            return manager.liberate(instruction.getResources(0),
                    equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.NORMALIZE) {
            return manager.normalize(instruction.getResources(0),
                    equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.TRANSFER_BETWEEN_BUSBARS) {
            return manager.transfer(instruction.getResources(0),
                    equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.ISOLATE) {
            // ISOLATE adds the COMPLEMENT_BAY filter, while the two breaker-based isolate branches
            // below call isolate without any filter.
            return manager.isolate(
                    instruction.getResources(0),
                    equipmentCandidateStates,
                    new SwitchFilter(SwitchFilterEnum.COMPLEMENT_BAY));
        } else if (instruction.getType() == InstructionTypeEnum.ISOLATE_BREAKERS) {
            List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(
                    TopologyUtil.findBreakers(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            // All breakers found in the container at index 0 are isolated, without the voltage
            // sorting used by the close and open breaker branches.
            return manager.isolate(equipments, equipmentCandidateStates);
        } else if (instruction.getType() == InstructionTypeEnum.ISOLATE_BLOCKED_BREAKERS) {
            List<ConductingEquipment> equipments = new LinkedList<ConductingEquipment>(
                    TopologyUtil.findBreakers(instruction
                            .<PowerSystemResourceContainer> getResource(0)));
            // Only the breakers that filterBlockedEquipments keeps, judged against the same
            // candidate states, are isolated; the unfiltered breaker list is not passed on.
            return manager
                    .isolate(TopologyUtil.filterBlockedEquipments(equipments,
                            equipmentCandidateStates),
                            equipmentCandidateStates);
        } else {
            // An unmatched type becomes an unchecked exception that neither the private wrapper
            // nor the translate methods catch, so it reaches the caller without being wrapped.
            throw new IllegalArgumentException(
                    "Unknown instruction type: " + instruction.getType());
        }
    }
}
