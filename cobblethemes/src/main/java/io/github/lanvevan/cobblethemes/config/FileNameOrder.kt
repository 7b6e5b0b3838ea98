package io.github.lanvevan.cobblethemes.config

import java.nio.file.Path

/** Sorts paths by their file name. */
class FileNameOrder : Comparator<Path> {
    /**
     * Plain String comparison of the names. It is case-sensitive and goes by character, so "B"
     * sorts before "a" and "t10" before "t2".
     */
    override fun compare(a: Path, b: Path): Int =
        compareValues(a.fileName.toString(), b.fileName.toString())
}
