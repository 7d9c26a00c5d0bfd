package com.jetbrains.rdserver

import com.intellij.ide.structureView.StructureViewModel

/** The structure last sent to the frontend: the model and its file's path, resent on PSI changes. */
internal data class LastStructureViewData(val model: StructureViewModel, val path: String)
