// Stand-in for the IDE platform's LangDataKeys: the platform keys, and those of languages.
package com.intellij.openapi.actionSystem;

public class LangDataKeys extends PlatformDataKeys {
}
