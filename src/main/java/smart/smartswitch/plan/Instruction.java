package smart.smartswitch.plan;

import java.util.List;

import smart.smartswitch.util.topology.TopologyException;

/**
 * <p>
 * One step of a structured plan: an {@link InstructionTypeEnum} and its
 * positional {@link InstructionParameter}s, which hold resource MRIDs.
 * Parameter 0 is the target of the instruction.
 * </p>
 * 
 */
public class Instruction {

    /**
     * The kind of the instruction.
     */
    private InstructionTypeEnum type;

    /**
     * The parameters, in the order of the type's template.
     */
    private List<InstructionParameter> parameters;

    /**
     * Constructor.
     * 
     * @param type
     *            The kind of the instruction.
     * @param parameters
     *            The parameters, in the order of the type's template.
     */
    public Instruction(InstructionTypeEnum type,
            List<InstructionParameter> parameters) {
        this.type = type;
        this.parameters = parameters;
    }

    /**
     * @return The kind of the instruction.
     */
    public InstructionTypeEnum getType() {
        return type;
    }

    /**
     * Get the resources of the parameter at the given index, looked up by
     * their MRID.
     * 
     * @param <T>
     *            The expected type of the resources.
     * @param index
     *            The index of the parameter.
     * @return The resources of the parameter.
     * @throws TopologyException
     *             Thrown if some resource is not in the topology.
     */
    public <T> List<T> getResources(int index) throws TopologyException {
        return parameters.get(index).<T> getPowerSystemResources();
    }

    /**
     * Get the (first) resource of the parameter at the given index.
     * 
     * @param <T>
     *            The expected type of the resource.
     * @param index
     *            The index of the parameter.
     * @return The resource of the parameter.
     * @throws TopologyException
     *             Thrown if the resource is not in the topology.
     */
    public <T> T getResource(int index) throws TopologyException {
        return this.<T> getResources(index).get(0);
    }

    /**
     * @return The readable text: the type's template filled with the
     *         parameters.
     */
    public String getText() {
        return TemplateUtils.asText(type.getTemplate(), parameters);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getText();
    }
}
