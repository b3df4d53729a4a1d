package smart.smartswitch.plan.powerrestoration;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.plan.Constraint;
import smart.smartswitch.plan.DefaultInstructionTranslator;
import smart.smartswitch.plan.Instruction;
import smart.smartswitch.plan.InstructionParameter;
import smart.smartswitch.plan.InstructionTranslator;
import smart.smartswitch.plan.InstructionTypeEnum;
import smart.smartswitch.plan.TemplateUtils;
import smart.smartswitch.plan.TranslationException;
import smart.smartswitch.util.text.FileUtil;

/**
 * <p>
 * Reads {@link PowerRestorationPlan}s from text files and translates their
 * instruction groups into switching sequences.
 * </p>
 * 
 */
public class PowerRestorationPlanManager {

    /**
     * How an instruction group is translated.
     */
    public enum TranslationMode {
        /**
         * The group is translated as a whole: instructions that need no
         * switch operation are skipped, and only a group without any switch
         * operation fails.
         */
        GROUP,
        /**
         * Each instruction is translated on its own and the sequences are
         * merged: any instruction that cannot be translated, one that needs
         * no switch operation included, fails the group.
         */
        INSTRUCTION
    }

    private InstructionTranslator translator = new DefaultInstructionTranslator();

    /**
     * Translate the given group into one {@link SwitchingSequence}.
     * 
     * @param instructionGroup
     *            The group to be translated.
     * @param states
     *            The states that constraint the translation; they are left as
     *            they are after the translated actions, so the next group sees
     *            them.
     * @param mode
     *            How the group is translated.
     * @return The translated {@link SwitchingSequence}.
     * @throws TranslationException
     *             Thrown if the group cannot be translated.
     * @throws SwitchException
     *             Thrown if the translator lets a switching failure through
     *             unwrapped.
     */
    public SwitchingSequence translate(
            PowerRestorationInstructionGroup instructionGroup,
            EquipmentCandidateStates states, TranslationMode mode)
            throws TranslationException, SwitchException {
        if (mode == TranslationMode.GROUP) {
            return translator.translate(instructionGroup, states);
        }
        SwitchingSequence mergedSS = null;
        for (Instruction instruction : instructionGroup) {
            SwitchingSequence ss = translator.translate(instruction, states);
            mergedSS = mergedSS == null ? ss : mergedSS.merge(ss);
        }
        return mergedSS;
    }

    /**
     * <p>
     * Read a plan from a text file (a path, or else a classpath resource).
     * Blank lines are ignored. The first line is the plan's name. A line that
     * starts with "-" begins a procedure, named by the rest of the line. Every
     * other line is one instruction group of the current procedure:
     * </p>
     * 
     * <pre>
     * TYPE PARAMETER...; TYPE PARAMETER... | constraint | constraint
     * </pre>
     * <p>
     * Instructions are separated by ";" and followed by the group's
     * constraints, each after a "|". An instruction is an
     * {@link InstructionTypeEnum} name and its parameters, separated by
     * blanks; a parameter lists its resources (MRIDs) separated by ",". E.g.
     * <code>ENERGIZE_VIA 04B2-CMA 14D1-CMA | Confirmar tensão</code>.
     * </p>
     * 
     * @param planFile
     *            The plan file.
     * @return The plan.
     * @throws IOException
     *             Thrown if the file cannot be read.
     * @throws IllegalArgumentException
     *             Thrown if an instruction has an unknown type or a wrong
     *             number of parameters.
     */
    public static PowerRestorationPlan load(String planFile)
            throws IOException {
        List<String> lines = FileUtil.loadFileLines(planFile, true);
        PowerRestorationPlan plan = new PowerRestorationPlan(lines.remove(0)
                .trim());
        PowerRestorationProcedure procedure = null;
        for (String line : lines) {
            if (line.trim().startsWith("-")) {
                procedure = new PowerRestorationProcedure(line.trim()
                        .substring(1).trim());
                plan.getProcedures().add(procedure);
            } else {
                procedure.getInstructionGroups().add(readGroup(line));
            }
        }
        return plan;
    }

    /**
     * Read one instruction group line (see {@link #load(String)}).
     */
    private static PowerRestorationInstructionGroup readGroup(String line) {
        PowerRestorationInstructionGroup group = new PowerRestorationInstructionGroup();
        String[] fields = line.split("\\|");
        for (String text : fields[0].split(";")) {
            String[] tokens = text.trim().split("\\s+");
            InstructionTypeEnum type = InstructionTypeEnum.valueOf(tokens[0]);
            List<InstructionParameter> parameters = new LinkedList<InstructionParameter>();
            for (int i = 1; i < tokens.length; i++) {
                parameters.add(new InstructionParameter(tokens[i].split(",")));
            }
            if (parameters.size() != TemplateUtils.getNumberOfParameters(type
                    .getTemplate())) {
                throw new IllegalArgumentException(
                        "Número de parâmetros inválido: " + text.trim());
            }
            group.getInstructions().add(new Instruction(type, parameters));
        }
        for (int i = 1; i < fields.length; i++) {
            group.getConstraints().add(new Constraint(fields[i].trim()));
        }
        return group;
    }
}
