// Stand-in for the reactive protocol library: printing of values.
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = toString()
