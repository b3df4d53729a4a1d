package smart.smartswitch.util.persistence;

/**
 * A database function applied to a filter value, possibly around another one, e.g. upper(trim(x)).
 */
public class FilterFunction {

    private String functionCall;
    private Class<?> returnClass;
    private FilterFunction nestedFunctionFilter;
    private Object value;
    private boolean appliesInDB;

    /**
     * The innermost function, applied to the literal value.
     */
    public FilterFunction(String functionCall, Class<?> returnClass, Object value, boolean appliesInDB) {
        this.functionCall = functionCall;
        this.returnClass = returnClass;
        this.value = value;
        this.appliesInDB = appliesInDB;
    }

    /**
     * A function applied to the result of the nested one.
     */
    public FilterFunction(String functionCall, Class<?> returnClass, FilterFunction nestedFunctionFilter,
            boolean appliesInDB) {
        this.functionCall = functionCall;
        this.returnClass = returnClass;
        this.nestedFunctionFilter = nestedFunctionFilter;
        this.appliesInDB = appliesInDB;
    }

    public String getFunctionCall() {
        return functionCall;
    }

    public Class<?> getReturnClass() {
        return returnClass;
    }

    public FilterFunction getNestedFunctionFilter() {
        return nestedFunctionFilter;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value of the innermost function.
     */
    public Object getNestedValue() {
        return nestedFunctionFilter == null ? value : nestedFunctionFilter.getNestedValue();
    }

    /**
     * Whether the functions also wrap the database column.
     */
    public boolean isAppliesInDB() {
        return appliesInDB;
    }
}
