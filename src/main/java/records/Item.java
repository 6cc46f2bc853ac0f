package records;

/**
 * One entry of a Group's item list; it carries no fields of its own.
 */
public final class Item {
}
