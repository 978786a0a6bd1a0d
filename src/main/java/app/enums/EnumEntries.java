package app.enums;

import app.markers.CollectionMarker;

import java.util.List;

/**
 * Raw List view over enum constants, also tagged with CollectionMarker.
 */
public interface EnumEntries extends List, CollectionMarker{
}
