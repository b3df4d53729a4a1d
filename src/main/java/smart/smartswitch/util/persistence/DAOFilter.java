package smart.smartswitch.util.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * A filter into DAO class
 */
public class DAOFilter {

	public static final String START_INTERVAL_SUFFIX = "_inicio";
	public static final String END_INTERVAL_SUFFIX = "_fim";

	/** A map of fields and values */
	private Map<String, Object> filters;

	/** The field to sort */
	private String fieldToSort;

	/** The direction of sort */
	private boolean ascendingOrder;

	/** The result position start */
	private int start;

	/** The number of records in the returned set */
	private int size;

	/** If true, do not apply the like operator to string instances */
	private boolean strict;

	/** If true all filters are related in OR expression */
	private boolean disjunction;

	/**
	 * Initializes attributes
	 */
	public DAOFilter() {
		// With this constructor the sort is descending, start is 0, and size is 0, which means no
		// limit.
		this.filters = new HashMap<String, Object>();
	}

	/**
	 * Initializes attributes
	 * 
	 * @param filters a map of fields and values
	 * @param fieldToSort the field to sort
	 * @param ascendingOrder the direction of sort
	 * @param start the result position start
	 * @param size the number of records in the returned set
	 * @param strict if true, do not apply the like operator to string instances
	 * @param disjunction if true all filters are related in OR expression
	 */
	public DAOFilter(Map<String, Object> filters, String fieldToSort, boolean ascendingOrder, int start, int size,
			boolean strict, boolean disjunction) {
		// The given map itself is kept, not copied, so later changes made by the caller show up
		// here. A null map makes addFilter throw.
		this.filters = filters;
		this.fieldToSort = fieldToSort;
		this.ascendingOrder = ascendingOrder;
		this.start = start;
		this.size = size;
		this.strict = strict;
		this.disjunction = disjunction;
	}

	/**
	 * Returns the filters
	 */
	public Map<String, Object> getFilters() {
		return filters;
	}

	/**
	 * Sets the filters
	 * 
	 * @param filters a map of fields and values
	 */
	public void setFilters(Map<String, Object> filters) {
		this.filters = filters;
	}

	/**
	 * Add a filter pair of field name with value
	 * 
	 * @param key a field name
	 * @param value a value
	 */
	public void addFilter(String key, Object value) {
		// A later value for the same key replaces the earlier one. The key may be a dotted path.
		// The value may be null for IS NULL, a FilterFunction, a nested DAOFilter, a String that
		// is matched with like unless strict, or any other value, which is compared with equality.
		this.filters.put(key, value);
	}

	/**
	 * Returns the field to sort
	 */
	public String getFieldToSort() {
		return fieldToSort;
	}

	/**
	 * Sets the field to sort
	 * 
	 * @param fieldToSort the field to sort
	 */
	public void setFieldToSort(String fieldToSort) {
		this.fieldToSort = fieldToSort;
	}

	/**
	 * Indicates if sorts is ascending or descending
	 */
	public boolean isAscendingOrder() {
		return ascendingOrder;
	}

	/**
	 * If true, sorts is ascending otherwise descending
	 * 
	 * @param ascendingOrder the direction of sort
	 */
	public void setAscendingOrder(boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}

	/**
	 * Return the result position start
	 */
	public int getStart() {
		return start;
	}

	/**
	 * Sets the result position start
	 * 
	 * @param start the result position start
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * Indicates the number of records in the returned set
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Sets the number of records in the returned set
	 * 
	 * @param size the number of records in the returned set
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Sets if apply the '=' operator when the value is String
	 * 
	 * @param strict if true, do not apply the like operator to string instances
	 */
	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	/**
	 * Returns the strict attribute
	 */
	public boolean isStrict() {
		return strict;
	}

	/**
	 * Sets if apply OR expression between filters
	 * 
	 * @param disjunction if true all filters are related in OR expression
	 */
	public void setDisjunction(boolean disjunction) {
		this.disjunction = disjunction;
	}

	/**
	 * Returns the disjunction attribute
	 */
	public boolean isDisjunction() {
		return disjunction;
	}

	@Override
	public String toString() {
		return new StringBuilder("Campo ordenado: ").append(getFieldToSort()).append(", ordenacao crescente: ")
				.append(isAscendingOrder()).append(", início: ").append(getStart()).append(", tamanho: ")
				.append(getSize()).append(", filtros: ").append(getFilters()).toString();
	}
}
