package com.jetbrains.clones.configuration

import com.jetbrains.clones.languagescope.DuplicateScope
import javax.swing.JPanel

/**
 * A language in the inspection's settings: its scope, its options panel and its configuration.
 */
class LanguageDescription(val scope: DuplicateScope, val inspectionOptions: JPanel, val state: DuplicateInspectionConfiguration)
