package com.jetbrains.rdserver

import com.intellij.ide.structureView.StructureView
import com.intellij.ide.structureView.StructureViewModel

/** The structure last sent to the frontend: the model and its file's path, resent on PSI changes, and its view, disposed when replaced. */
internal data class LastStructureViewData(val model: StructureViewModel, val path: String, val view: StructureView)
