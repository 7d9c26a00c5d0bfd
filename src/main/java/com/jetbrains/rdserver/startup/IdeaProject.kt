package com.jetbrains.rdserver.startup

import java.io.File

/**
 * Makes [solutionFolder] a project the platform opens: unless it has one, writes a `.idea` folder
 * holding one module whose content root is the folder. A virtual solution's folder is created when
 * missing. Returns the project path (the folder's absolute path).
 */
fun generateIdeaProject(solutionFolder: String, isVirtual: Boolean): String {
  val dir = File(solutionFolder).absoluteFile.toPath().normalize().toFile()
  if (isVirtual) dir.mkdirs()
  val ideaDir = File(dir, ".idea")
  if (!ideaDir.isDirectory) {
    ideaDir.mkdirs()
    val iml = "\$PROJECT_DIR\$/.idea/${dir.name}.iml"
    File(ideaDir, "modules.xml").writeText("""
      |<?xml version="1.0" encoding="UTF-8"?>
      |<project version="4">
      |  <component name="ProjectModuleManager">
      |    <modules>
      |      <module fileurl="file://$iml" filepath="$iml" />
      |    </modules>
      |  </component>
      |</project>
      |""".trimMargin())
    File(ideaDir, "${dir.name}.iml").writeText("""
      |<?xml version="1.0" encoding="UTF-8"?>
      |<module type="WEB_MODULE" version="4">
      |  <component name="NewModuleRootManager">
      |    <content url="file://${'$'}MODULE_DIR${'$'}/.." />
      |    <orderEntry type="sourceFolder" forTests="false" />
      |  </component>
      |</module>
      |""".trimMargin())
  }
  return dir.path
}
