package smart.smartswitch.plan;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;

/**
 * <p>
 * Translates plan instructions into switching sequences.
 * </p>
 * 
 */
public interface InstructionTranslator {

    /**
     * Translate one {@link Instruction}.
     * 
     * @param instruction
     *            The instruction to be translated.
     * @param equipmentCandidateStates
     *            The states that constraint the translation; they are left as
     *            they are after the translated actions.
     * @return The translated {@link SwitchingSequence}.
     * @throws TranslationException
     *             Thrown if the instruction cannot be translated.
     */
    SwitchingSequence translate(Instruction instruction,
            EquipmentCandidateStates equipmentCandidateStates)
            throws TranslationException;

    /**
     * Translate all the instructions of an {@link InstructionGroup} into one
     * {@link SwitchingSequence}.
     * 
     * @param instructionGroup
     *            The group to be translated.
     * @param equipmentCandidateStates
     *            The states that constraint the translation; they are left as
     *            they are after the translated actions.
     * @return The translated {@link SwitchingSequence}.
     * @throws TranslationException
     *             Thrown if the group cannot be translated.
     */
    SwitchingSequence translate(InstructionGroup instructionGroup,
            EquipmentCandidateStates equipmentCandidateStates)
            throws TranslationException;
}
