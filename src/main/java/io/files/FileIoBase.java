/*
 * Adds no members; it passes FileReadUtils' static readers on to FilesKt.
 */
package io.files;

abstract class FileIoBase extends FileReadUtils {
}
