package smart.smartswitch.plan;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.util.text.StringUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * <p>
 * Provides the default implementation of {@link Parameter} for an
 * {@link InstructionTypeEnum}.
 * </p>
 * 
 */
public class InstructionParameter implements Parameter {

    /**
     * The list of resources (their MRID).
     */
    private List<String> resources;

    /**
     * Constructor.
     * 
     * @param resources
     *            The list of resources (their MRID).
     */
    public InstructionParameter(String... resources) {
        // The varargs array is handed to the list constructor, which copies it, so later writes to
        // the array do not reach this parameter.
        this(Arrays.asList(resources));
    }

    /**
     * Constructor.
     * 
     * @param resources
     *            The list of resources (their MRID).
     */
    public InstructionParameter(List<String> resources) {
        // A null list stays null. Any other list is copied, so the caller's later changes are not
        // seen here.
        this.resources = resources == null ? null : new LinkedList<String>(
                resources);
    }

    /**
     * Get the list of resources (their MRID).
     * 
     * @return The list of resources (their MRID).
     */
    public List<String> getResources() {
        return resources;
    }

    /**
     * Set the list of resources (their MRID).
     * 
     * @param resources
     *            The list of resources (their MRID).
     */
    public void setResources(List<String> resources) {
        // Unlike the constructor, this setter stores the caller's list itself without copying it.
        this.resources = resources;
    }

    /**
     * <p>
     * Get the list of resources of this {@link Parameter} of an
     * {@link InstructionTypeEnum}.
     * </p>
     * 
     * @param <T>
     *            The expected type of the output list of
     *            {@link PowerSystemResource}s. The {@link PowerSystemResource}
     *            must be stored by their MRID in the {@link #getResources()}
     *            list.
     * @return The list of resources, looked up by their MRID. Never
     *         <code>null</code>.
     * @throws TopologyException
     *             Thrown if some resources cannot be looked up.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getPowerSystemResources() throws TopologyException {
        List<T> resources = new LinkedList<T>();
        // A null resource list throws NullPointerException here. MRIDs are resolved in list order,
        // and a duplicate MRID yields its resource twice.
        for (String resource : getResources()) {
            // The cast is unchecked, so a wrong T only fails later, where the caller uses an
            // element.
            resources.add((T) TopologyUtil.getResource(resource));
        }
        return resources;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasMultipleValues() {
        // This is true only for two or more MRIDs. It throws if the resource list is null.
        return getResources().size() > 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String asText() {
        return StringUtil.formatListToString(this.getResources());
    }
}
