/*
 * List of enum constants, marked as a read-only Kotlin-mapped collection.
 */
package app.enums;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.List;

public interface EnumEntries extends List, KMappedMarker{
}
