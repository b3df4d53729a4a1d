package smart.smartswitch.util.persistence;

/**
 * The comparison a {@link SimpleFilter} makes.
 */
public enum OperationEnum {
    CONTAINS, EQUALS, LESSER_OR_EQUALS_THAN, GREATER_OR_EQUALS_THAN
}
