package app.reference;

import app.core.BaseItem;

/**
 * Item with no fields, sent where a message needs no content.
 */
public class EmptyMessage extends BaseItem {
}
