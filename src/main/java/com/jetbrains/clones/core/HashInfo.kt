package com.jetbrains.clones.core

/**
 * Hash of a node or a run of nodes, and its weight.
 */
data class HashInfo(val hash: Long, val weight: Int)
