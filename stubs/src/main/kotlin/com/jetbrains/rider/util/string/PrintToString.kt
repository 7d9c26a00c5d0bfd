// Stand-in for the reactive protocol library: printing of values, under its older package name.
package com.jetbrains.rider.util.string

import com.jetbrains.rd.util.string.printToString as print

fun Any?.printToString(): String = print()
