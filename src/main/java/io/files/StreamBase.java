/*
 * Memberless package-private root of the FileReadUtils hierarchy.
 */
package io.files;

abstract class StreamBase {
}
