package app.integrity;

/**
 * Base type with no members.
 */
public abstract class Finding {
}
