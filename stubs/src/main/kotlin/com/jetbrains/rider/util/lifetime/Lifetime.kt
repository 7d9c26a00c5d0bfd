// Stand-in for the reactive protocol library: lifetimes, under its older package name.
package com.jetbrains.rider.util.lifetime

typealias Lifetime = com.jetbrains.rd.util.lifetime.Lifetime
