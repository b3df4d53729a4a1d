/*
 * Builds the commands that can be offered for one or more named pieces of equipment, given the id
 * of a set of candidate states. For one name, it identifies the equipment type, reads boolean
 * properties for that states id and turns each into the opposite action, and adds liberate,
 * normalize and transfer commands when the equipment is in the topology. For several names, it
 * builds the first name's commands, merges each other name's commands into the compatible ones and
 * keeps only those that end up covering as many names as were given. Groups made only of
 * switchable equipment get group OPEN and CLOSE commands when no merged open or close command
 * survives.
 */
package smart.smartswitch.command;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentType;
import smart.identifier.EquipmentTypeException;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.PowerTransformer;
import smart.model.topology.Switch;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevel;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.SwitchActionManager;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.property.EquipmentPropertyManager;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Only the states manager comes from a getInstance call; the type identifier, switch action
 * manager and property manager are built new for each generator.
 */
public class EquipmentCommandGenerator
{

    private CHESFEquipmentIdentifier       identifier;
    private EquipmentCandidateStatesManager statesManager;
    private SwitchActionManager            switchingCommandsManager;
    private EquipmentPropertyManager       equipmentPropertyManager;

    public EquipmentCommandGenerator()
    {

        this.identifier = new CHESFEquipmentIdentifier();
        this.statesManager = EquipmentCandidateStatesManager.getInstance();
        this.switchingCommandsManager = new SwitchActionManager();
        this.equipmentPropertyManager = new EquipmentPropertyManager();
    }

    /**
     * A null or empty collection gives an empty list. A single name takes the single-equipment
     * path, with no merging or group commands. Two or more names are copied to an array in the
     * collection's iteration order, so the first one returned supplies the base commands for
     * merging.
     */
    public CommandList getEquipmentCommands(Collection<String> equipNames, String statesId)
            throws SmartSwitchCoreException
    {
        if (equipNames == null || equipNames.size() == 0)
        {
            return new CommandList();
        }
        else
        {
            if (equipNames.size() == 1)
            {
                return getSingleEquipmentCommands(equipNames.iterator().next(), statesId);
            }
            else
            {
                return getMultipleEquipmentCommands(equipNames.toArray(new String[equipNames.size()]), statesId);
            }
        }
    }

    /**
     * Merges per-equipment commands into commands over the whole group. For names A, B and C, A's
     * commands form the base; each of B's commands, then each of C's, is offered to every base
     * command and absorbed by any that canCombineWith it. The base command objects are changed in
     * place, and only the merged ones are returned.
     */
    protected CommandList getMultipleEquipmentCommands(final String[] equipNames, String statesId)
            throws SmartSwitchCoreException
    {
        CommandList commandList = new CommandList();

        EquipmentCommand cmdCandidate;
        // This list is the only one whose commands are kept; commands from the other names survive
        // only by being absorbed into one of these.
        List<EquipmentCommand> cmds = getSingleEquipmentCommands(equipNames[0], statesId).getEquipCommands();
        System.out.println("->" + equipNames[0] + " -> " + getSingleEquipmentCommands(equipNames[0], statesId)
                .getEquipCommands());

        for (int i = 1; i < equipNames.length; i++)
        {
            System.out.println("->" + equipNames[i] + " -> " + getSingleEquipmentCommands(equipNames[i], statesId)
                    .getEquipCommands());
            for (Iterator<EquipmentCommand> j = getSingleEquipmentCommands(equipNames[i], statesId).getEquipCommands()
                    .iterator(); j.hasNext(); )
            {
                cmdCandidate = j.next();
                // A candidate is not removed once absorbed, so it can merge into several base
                // commands.
                for (Iterator<EquipmentCommand> k = cmds.iterator(); k.hasNext(); )
                {
                    EquipmentCommand cmd = k.next();
                    if (cmd.canCombineWith(cmdCandidate))
                    {
                        cmd.combineWith(cmdCandidate);
                    }
                }

            }

        }
        // Records whether any kept command opens or closes, which decides whether the group OPEN
        // and CLOSE commands are added below.
        boolean thereAreNoOpenCloseCommands = true;
        EquipmentCommand cmd;
        for (Iterator<EquipmentCommand> i = cmds.iterator(); i.hasNext(); )
        {
            cmd = i.next();
            // A base command is kept only if its name list has as many entries as names were
            // given; with three names, a command still listing one or two names is dropped.
            if (cmd.getEquipmentNames().size() == equipNames.length)
            {
                commandList.addEquipCommand(cmd);
                if (cmd.getType() == EquipmentCommandTypeEnum.CLOSE
                        || cmd.getType() == EquipmentCommandTypeEnum.OPEN)
                {
                    thereAreNoOpenCloseCommands = false;
                }
            }
        }

        boolean onlySwitches = this.equipsAreSwitches(equipNames);
        // When every name is switchable but no kept command opens or closes, both OPEN and CLOSE
        // are built directly over all the names with TYPE combining.
        if (onlySwitches && thereAreNoOpenCloseCommands)
        {
            commandList.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.OPEN, Arrays.asList(equipNames),
                    EquipmentCommand.CombineMethod.TYPE));
            commandList.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.CLOSE, Arrays.asList(equipNames),
                    EquipmentCommand.CombineMethod.TYPE));
        }

        return commandList;
    }

    /**
     * Returns false at the first name whose type is not an open/close type, including names whose
     * type cannot be identified (null). An empty array gives true.
     */
    private boolean equipsAreSwitches(String[] equipNames)
    {
        for (String equipName : equipNames)
        {
            if (!this.hasOpenCloseCommands(this.getEquipmentType(equipName)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * A name whose type cannot be identified yields an empty list rather than an exception, so it
     * contributes nothing to a merge.
     */
    protected CommandList getSingleEquipmentCommands(String equipName, String statesId)
            throws SmartSwitchCoreException
    {
        EquipmentType type = getEquipmentType(equipName);
        if (type == null)
        {
            return new CommandList();
        }
        return getEquipmentCommands(equipName, type, statesId);
    }

    /**
     * A null or empty name and an EquipmentTypeException from the identifier both come back as
     * null, which callers read as "unknown type".
     */
    protected EquipmentType getEquipmentType(String equipName)
    {
        if (equipName == null || equipName.equals(""))
        {
            return null;
        }
        try
        {
            return identifier.identifyEquipmentType(equipName);
        }
        catch (EquipmentTypeException e)
        {
            return null;
        }
    }

    /**
     * Each property offers the action that reverses its current value: OPEN true gives CLOSE,
     * BLOCKED true gives UNBLOCK, RELEASED true gives NOT_RELEASED, and the false values give
     * OPEN, BLOCK and RELEASED. Commands are appended in this order: open/close, block, liberate,
     * normalize, transfer, released.
     */
    protected CommandList getEquipmentCommands(String equipName, EquipmentType equipType, String statesId)
            throws SmartSwitchCoreException
    {
        CommandList commands = new CommandList();
        Map<EquipmentPropertyEnum, Boolean> map = this.equipmentPropertyManager.getEquipmentProperties(equipName,
                statesId);

        // abrir/fechar
        Boolean open = map.get(EquipmentPropertyEnum.OPEN);
        // A property missing from the map reads as null and adds no command, so equipment without
        // that property gets no such action.
        if (open != null)
        {
            if (open)
            {
                commands.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.CLOSE, equipName,
                        EquipmentCommand.CombineMethod.TYPE));
            }
            else
            {
                commands.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.OPEN, equipName,
                        EquipmentCommand.CombineMethod.TYPE));
            }
        }

        // desbloquear/bloquear
        Boolean blocked = map.get(EquipmentPropertyEnum.BLOCKED);
        if (blocked != null)
        {
            if (blocked)
            {
                commands.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.UNBLOCK, equipName,
                        EquipmentCommand.CombineMethod.TYPE));
            }
            else
            {
                commands.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.BLOCK, equipName,
                        EquipmentCommand.CombineMethod.TYPE));
            }
        }

        // liberar/normalizar
        Boolean isInTheTopology = map.get(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY);
        // Topology-based commands need IS_IN_THE_TOPOLOGY to be true; null and false both skip
        // liberate, normalize and transfer. The candidate states are looked up again by id for
        // each call that needs them.
        if (isInTheTopology != null && isInTheTopology)
        {
            ConductingEquipment equip = TopologyUtil.getEquipment(equipName);
            if (hasLiberarNormalizarCommands(equip, equipType))
            {
                commands.addEquipCommands(getLiberarCommands(equip, this.statesManager.getStates(statesId)));
                commands.addEquipCommands(getNormalizarCommands(equip, this.statesManager.getStates(statesId)));
            }

            // transferir
            if (hasTransferirCommands(equip, this.statesManager.getStates(statesId)))
            {
                // Transfer commands may be empty even when the type allows transfer, because each
                // winding or piece of equipment must still pass canTransfer.
                commands.addEquipCommands(getTransferCommands(equip, this.statesManager.getStates(statesId)));
            }
        }

        // liberado/nao liberado
        Boolean released = map.get(EquipmentPropertyEnum.RELEASED);
        if (released != null)
        {
            if (released)
            {
                commands.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.NOT_RELEASED, equipName,
                        EquipmentCommand.CombineMethod.TYPE));
            }
            else
            {
                commands.addEquipCommand(new EquipmentCommand(EquipmentCommandTypeEnum.RELEASED, equipName,
                        EquipmentCommand.CombineMethod.TYPE));
            }
        }

        return commands;
    }

    /**
     * The answer depends only on the type identified from the equipment's name: true for TERMINAL
     * or TRANSFORMADOR, false otherwise, including an unknown type.
     */
    protected boolean hasTransferirCommands(ConductingEquipment equip, EquipmentCandidateStates states)
            throws SwitchException, TopologyException
    {
        EquipmentType type = getEquipmentType(equip.getName());
        if (!hasTransferirCommand(type))
        {
            return false;
        }
        return true;
    }

    /**
     * A line segment yields a line-wide "Liberar LT" command, plus commands for this terminal and
     * the other terminal, each labeled with its substation code, when the other segment exists. A
     * breaker or simple switch yields one LIBERATE per bypass breaker found by the
     * SELECT_BYPASS_BREAKER filter, each with a SwitchFilter tied to that breaker.
     */
    protected List<EquipmentCommand> getLiberarCommands(Equipment equip, EquipmentCandidateStates states)
    {
        List<EquipmentCommand> commands = new LinkedList<>();

        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)
        {
            TransmissionLineSegment terminal = (TransmissionLineSegment) equip;
            TransmissionLine tl = terminal.getTransmissionLine();
            if (tl != null)
            {
                commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE, "Liberar LT", tl.getName(),
                        EquipmentCommand.CombineMethod.TYPE));
                if (terminal.getOtherSegment() != null)
                {
                    commands.add(
                            new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE_TERMINAL, "Liberar "
                                    + terminal.getSubstation().getCode(), terminal.getName(),
                                    EquipmentCommand.CombineMethod.TYPE));
                    commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE_OTHER_TERMINAL,
                            "Liberar " + terminal.getOtherSegment().getSubstation().getCode(),
                            terminal.getOtherSegment().getName(), EquipmentCommand.CombineMethod.TYPE));
                }
            }

        }
        else
        {
            if ((equip.getEquipmentType() == EquipmentTypeEnum.BREAKER)
                    || (equip.getEquipmentType() == EquipmentTypeEnum.SIMPLESWITCH))
            {
                SwitchFilterEnum filterType = SwitchFilterEnum.SELECT_BYPASS_BREAKER;
                // The cast is valid only because the type check above limits this branch to
                // breakers and simple switches.
                List<Breaker> bypassBreakers = filterType.findRelatedEquipments((Switch) equip, states);
                for (Breaker bypassBreaker : bypassBreakers)
                {
                    // With bypass breakers B1 and B2, two commands are made, with texts ending "
                    // via B1" and " via B2", both set to NO_COMBINE so each route stays a separate
                    // choice. With a single bypass breaker, the plain text and TYPE combining are
                    // used.
                    String text = EquipmentCommandTypeEnum.LIBERATE.getTextOneEquip()
                            + (bypassBreakers.size() > 1 ? (" via " + bypassBreaker) : "");
                    EquipmentCommand.CombineMethod method = (bypassBreakers.size() > 1)
                                                            ? EquipmentCommand.CombineMethod.NO_COMBINE
                                                            : EquipmentCommand.CombineMethod.TYPE;
                    EquipmentCommand command = new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE, text,
                            equip.getName(), method);

                    command.addFilter(new SwitchFilter(filterType, bypassBreaker));
                    commands.add(command);
                }
            }
        }
        // Any other equipment type, a segment without a line, or a switch with no bypass breaker
        // falls back to one plain LIBERATE for the equipment itself, so this list is never empty.
        if (commands.isEmpty())
        {
            commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.LIBERATE, equip.getName(),
                    EquipmentCommand.CombineMethod.TYPE));
        }

        return commands;
    }

    /**
     * Mirrors the line-segment part of the liberate logic, with no bypass-breaker branch. Every
     * type other than a segment with a line gets a single plain NORMALIZE, so the list is never
     * empty.
     */
    protected List<EquipmentCommand> getNormalizarCommands(Equipment equip, EquipmentCandidateStates states)
    {
        List<EquipmentCommand> commands = new LinkedList<>();
        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)
        {
            TransmissionLineSegment terminal = (TransmissionLineSegment) equip;
            TransmissionLine tl = terminal.getTransmissionLine();
            if (tl != null)
            {
                commands.add(
                        new EquipmentCommand(EquipmentCommandTypeEnum.NORMALIZE, "Normalizar LT", tl.getName(),
                                EquipmentCommand.CombineMethod.TYPE));

                // When the line has another terminal, normalization can also be done from each terminal
                if (terminal.getOtherSegment() != null)
                {
                    commands.add(
                            new EquipmentCommand(EquipmentCommandTypeEnum.NORMALIZE_TERMINAL, "Normalizar "
                                    + terminal.getSubstation().getCode(), terminal.getName(),
                                    EquipmentCommand.CombineMethod.TYPE));
                    commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.NORMALIZE_OTHER_TERMINAL,
                            "Normalizar " + terminal.getOtherSegment().getSubstation().getCode(),
                            terminal.getOtherSegment().getName(), EquipmentCommand.CombineMethod.TYPE));
                }

            }
        }

        if (commands.isEmpty())
        {
            commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.NORMALIZE, equip.getName(),
                    EquipmentCommand.CombineMethod.TYPE));
        }

        return commands;
    }

    /**
     * A power transformer is checked one winding at a time. Each winding that can transfer on its
     * own gets a TRANSFER command named after the winding and labeled with its voltage, for
     * example "Transferir (230 kV)". Any other equipment gets at most one TRANSFER for itself. All
     * transfer commands are NO_COMBINE.
     */
    protected List<EquipmentCommand> getTransferCommands(ConductingEquipment equip, EquipmentCandidateStates states)
            throws SwitchException
    {
        List<EquipmentCommand> commands = new LinkedList<EquipmentCommand>();

        if (equip.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER)
        {
            PowerTransformer pt = (PowerTransformer) equip;
            TransformerWinding w;
            for (Iterator<TransformerWinding> i = pt.getWindings().iterator(); i.hasNext(); )
            {
                w = i.next();
                if (this.switchingCommandsManager.canTransfer(Arrays.asList(w), states))
                {
                    commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.TRANSFER, "Transferir (" + toString(
                            w.getVoltageLevel()) + ")", w.getName(), EquipmentCommand.CombineMethod.NO_COMBINE));
                }
            }
            // A transformer returns here even if no winding qualified, so it is never offered a
            // whole-transformer transfer.
            return commands;
        }

        if (this.switchingCommandsManager.canTransfer(Arrays.asList(equip), states))
        {
            commands.add(new EquipmentCommand(EquipmentCommandTypeEnum.TRANSFER, equip.getName(),
                    EquipmentCommand.CombineMethod.NO_COMBINE));
        }

        return commands;
    }

    protected boolean hasTransferirCommand(EquipmentType type)
    {
        if (type == EquipmentType.TERMINAL || type == EquipmentType.TRANSFORMADOR)
        {
            return true;
        }
        return false;
    }

    /**
     * These four types make up the "switchable" set used both for single equipment and for
     * deciding on group OPEN and CLOSE commands.
     */
    protected boolean hasOpenCloseCommands(EquipmentType type)
    {
        if (type == EquipmentType.RELIGADOR
                || type == EquipmentType.DISJUNTOR
                || type == EquipmentType.CHAVE
                || type == EquipmentType.CHAVE_FUSIVEL)
        {
            return true;
        }
        return false;
    }

    /**
     * Most types qualify by type alone. An LT qualifies only when both of its ends are set.
     */
    protected boolean hasLiberarNormalizarCommands(Equipment equip, EquipmentType type)
    {
        if (type == EquipmentType.DISJUNTOR
                || type == EquipmentType.RELIGADOR
                || type == EquipmentType.BARRAMENTO
                || type == EquipmentType.BANCO_DE_CAPACITOR
                || type == EquipmentType.TRANSFORMADOR
                || type == EquipmentType.REATOR
                || type == EquipmentType.CHAVE
                || type == EquipmentType.COMPENSADOR_ESTATICO
                || type == EquipmentType.COMPENSADOR_SINCRONO
                || type == EquipmentType.TERMINAL)
        {
            return true;
        }

        if (type == EquipmentType.LT)
        {
            // The cast assumes that equipment identified as LT is a TransmissionLine in the
            // topology model.
            TransmissionLine tl = (TransmissionLine) equip;

            if ((tl.getFrom() == null) || (tl.getTo() == null))
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Formats the base voltage with the default locale's number format and appends " kV", so 13.8
     * may show as "13.8 kV" or "13,8 kV" depending on locale. A null voltage level gives null,
     * which string concatenation then renders as "null".
     */
    protected static String toString(VoltageLevel voltageLevel)
    {
        return (voltageLevel == null) ? null
                                      : NumberFormat.getNumberInstance()
                .format(voltageLevel.getBaseVoltage().getValue()) + " kV";
    }

}
