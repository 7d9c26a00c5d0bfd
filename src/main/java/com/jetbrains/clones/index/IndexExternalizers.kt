/*
 * Serializes the fragment index's entries: a hash key as one 8-byte long, and a range list as a
 * count followed by start and length pairs.
 */
package com.jetbrains.clones.index

import com.intellij.openapi.util.TextRange
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.KeyDescriptor
import java.io.DataInput
import java.io.DataOutput

object LongKeyDescriptor : KeyDescriptor<Long> {
  override fun save(out: DataOutput, value: Long) = out.writeLong(value)

  override fun read(input: DataInput): Long = input.readLong()

  override fun getHashCode(value: Long) = value.hashCode()

  override fun isEqual(first: Long, second: Long) = first == second
}

/**
 * A count, then each range's start and length.
 */
object TextRangesExternalizer : DataExternalizer<List<TextRange>> {
  override fun save(out: DataOutput, value: List<TextRange>) {
    out.writeInt(value.size)
    value.forEach {
      out.writeInt(it.startOffset)
      out.writeInt(it.length)
    }
  }

  override fun read(input: DataInput): List<TextRange> = List(input.readInt()) {
    val start = input.readInt()
    // The length is stored rather than the end, so the end is rebuilt as start plus length; start
    // 10 and length 5 give 10 to 15.
    TextRange(start, start + input.readInt())
  }
}
