// Stand-in for the IDE platform's PlatformDataKeys: the common keys, and the platform's own.
package com.intellij.openapi.actionSystem;

public class PlatformDataKeys extends CommonDataKeys {
}
