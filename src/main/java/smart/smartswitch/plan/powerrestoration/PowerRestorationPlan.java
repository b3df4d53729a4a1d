package smart.smartswitch.plan.powerrestoration;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.plan.StructuredPlan;
import smart.smartswitch.plan.StructuredProcedure;

/**
 * <p>
 * A power-restoration plan: a name and its procedures, in order. Read one with
 * {@link PowerRestorationPlanManager#load(String)}.
 * </p>
 * 
 */
public class PowerRestorationPlan implements StructuredPlan {

    private String name;

    private List<PowerRestorationProcedure> procedures = new LinkedList<PowerRestorationProcedure>();

    /**
     * Constructor of a plan without procedures.
     * 
     * @param name
     *            The name of the plan.
     */
    public PowerRestorationPlan(String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @return The (live) list of procedures.
     */
    public List<PowerRestorationProcedure> getProcedures() {
        return procedures;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<StructuredProcedure> iterator() {
        return Collections.<StructuredProcedure> unmodifiableList(procedures)
                .iterator();
    }
}
