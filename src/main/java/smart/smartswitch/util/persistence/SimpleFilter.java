package smart.smartswitch.util.persistence;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple filter to be applied to a database field.
 */
public class SimpleFilter {

    /** This filter field */
    private final String field;

    /** The operation associated with this filter */
    private final OperationEnum operation;

    /** The filter value */
    private final Object value;

    /** This indicates if a string represents a non number and should be quoted */
    private boolean quote = true;

    /**
     * Default constructor
     *
     * @param field the field name
     * @param operation the operation related with this field
     * @param value the value related with this filter
     */
    public SimpleFilter(String field, OperationEnum operation, Object value) {
        this.field = field;
        this.operation = operation;
        this.value = value;
    }

    /**
     * Return the field name
     *
     * @return the field name
     */
    public String getField() {
        return field;
    }

    /**
     * Return the operation against this filter field
     *
     * @return the operation against the field
     */
    public OperationEnum getOperation() {
        return operation;
    }

    /**
     * Return the value of this filter
     *
     * @return the value of this filter
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns true if this value should be quoted
     *
     * @return true if this value should be quoted
     */
    public boolean isQuote() {
        // Defaults to true. When it is false, DAO parses the value as a number instead of quoting
        // it.
        return quote;
    }

    /**
     * Define if this value should be quoted
     *
     * @param quote true if this value should be quoted
     */
    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    /**
     * Check if <code>getValue</code> is null, or an empty string.
     *
     * @return false if <code>getValue</code> is not null/empty otherwise true
     */
    public boolean isEmptyValue() {
    	// A whitespace-only string counts as empty, so DAO skips the filter entirely.
    	return (getValue() == null || (getValue() instanceof String && ((String) getValue()).trim().isEmpty()));
    }

	/**
	 * Returns the formatted value
	 * @return the trimmed string, or the date as yyyy-MM-dd
	 */
	public String getFormattedValue() {
		if (getValue() instanceof String) {
			return ((String) getValue()).trim();
		} else if (getValue() instanceof Date) {
			// A new formatter is made for each call, so no instance is shared between threads. It
			// formats in the JVM's default time zone.
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) getValue());
		} else {
			// Any other type, a Number for example, is rejected, so numeric values must be given
			// as strings.
			throw new RuntimeException("Necessário implementar tratamento para tal objeto.");
		}
	}
}
