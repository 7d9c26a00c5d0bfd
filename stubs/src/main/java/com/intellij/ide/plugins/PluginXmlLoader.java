// Stand-in for the IDE platform's plugin loading: reads every META-INF/plugin.xml on the class path once.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.util.xmlb.annotations.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import java.beans.Introspector;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginXmlLoader {
  private static final ClassLoader LOADER = PluginXmlLoader.class.getClassLoader();
  private static final Map<String, ExtensionPoint<?>> ourPoints = new ConcurrentHashMap<>();
  /** Service interface (or implementation) name → implementation name; platform defaults first, plugin.xml may replace them. */
  public static final Map<String, String> APPLICATION_SERVICES = new ConcurrentHashMap<>();
  public static final Map<String, String> PROJECT_SERVICES = new ConcurrentHashMap<>();
  /** Action id → action class name, from the plugins' {@code <actions>}. */
  public static final Map<String, String> ACTIONS = new ConcurrentHashMap<>();

  static {
    // Platform services: one line per service whose default a plugin.xml may override.
    APPLICATION_SERVICES.put("com.intellij.openapi.actionSystem.ActionManager", "com.intellij.openapi.actionSystem.ActionManager");
    APPLICATION_SERVICES.put("com.intellij.openapi.project.ProjectManager", "com.intellij.openapi.project.ex.ProjectManagerEx");
    APPLICATION_SERVICES.put("com.intellij.openapi.fileEditor.FileDocumentManager", "com.intellij.openapi.fileEditor.FileDocumentManager");
    APPLICATION_SERVICES.put("com.intellij.openapi.command.CommandProcessor", "com.intellij.openapi.command.CommandProcessor");
    APPLICATION_SERVICES.put("com.intellij.openapi.fileEditor.impl.text.TextEditorProvider", "com.intellij.openapi.fileEditor.impl.text.TextEditorProvider");
    PROJECT_SERVICES.put("com.intellij.openapi.module.ModuleManager", "com.intellij.openapi.module.ModuleManager");
    PROJECT_SERVICES.put("com.intellij.openapi.command.undo.UndoManager", "com.intellij.openapi.command.undo.UndoManager");
    APPLICATION_SERVICES.put("com.intellij.ide.PropertiesComponent", "com.intellij.ide.PropertiesComponent");
    APPLICATION_SERVICES.put("com.intellij.util.indexing.FileBasedIndex", "com.intellij.util.indexing.FileBasedIndex");
    PROJECT_SERVICES.put("com.intellij.openapi.roots.ProjectFileIndex", "com.intellij.openapi.roots.ProjectFileIndex");
    PROJECT_SERVICES.put("com.intellij.openapi.fileEditor.FileEditorManager", "com.intellij.openapi.fileEditor.FileEditorManager");
    PROJECT_SERVICES.put("com.intellij.psi.PsiManager", "com.intellij.psi.PsiManager");
    PROJECT_SERVICES.put("com.intellij.codeInsight.daemon.DaemonCodeAnalyzer", "com.intellij.codeInsight.daemon.DaemonCodeAnalyzer");
    PROJECT_SERVICES.put("com.intellij.profile.codeInspection.InspectionProjectProfileManager", "com.intellij.profile.codeInspection.InspectionProjectProfileManager");
    PROJECT_SERVICES.put("com.intellij.codeInsight.AutoPopupController", "com.intellij.codeInsight.AutoPopupController");
    PROJECT_SERVICES.put("com.intellij.codeInsight.template.TemplateManager", "com.intellij.codeInsight.template.impl.TemplateManagerImpl");
    APPLICATION_SERVICES.put("com.intellij.codeInsight.completion.CompletionService", "com.intellij.codeInsight.completion.impl.CompletionServiceImpl");
    PROJECT_SERVICES.put("com.intellij.codeInsight.documentation.DocumentationManager", "com.intellij.codeInsight.documentation.DocumentationManager");
    // Platform extension points whose extensions are beans (name → bean class) go here with
    // getPoint(name).setBeanClass(..); other undeclared points instantiate the extension's class attribute.
    getPoint("com.intellij.registryKey").setBeanClass("com.intellij.openapi.util.registry.RegistryKeyBean");
    getPoint("com.intellij.localInspection").setBeanClass("com.intellij.codeInspection.LocalInspectionEP");
    getPoint("com.intellij.lang.psiStructureViewFactory").setBeanClass("com.intellij.lang.LanguageExtensionPoint");
  }

  private PluginXmlLoader() {}

  public static ExtensionPoint<?> getPoint(String qualifiedName) {
    return ourPoints.computeIfAbsent(qualifiedName, ExtensionPoint::new);
  }

  /** Called once by the application on its creation. Points of all files are declared before any extension is added. */
  public static void loadAll() {
    List<Element> roots = new ArrayList<>();
    try {
      for (URL url : Collections.list(LOADER.getResources("META-INF/plugin.xml"))) {
        roots.add(new SAXBuilder().build(url).getRootElement());
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read plugin.xml", e);
    }
    for (Element root : roots) {
      for (Element points : children(root, "extensionPoints")) {
        for (Element point : children(points, "extensionPoint")) {
          String name = point.getAttributeValue("qualifiedName");
          // A point declared only by name gets the prefix com.intellij here, while the platform
          // prefixes the name with the declaring plugin's id.
          getPoint(name != null ? name : "com.intellij." + point.getAttributeValue("name")).setBeanClass(point.getAttributeValue("beanClass"));
        }
      }
    }
    for (Element root : roots) {
      for (Element extensions : children(root, "extensions")) {
        String ns = extensions.getAttributeValue("defaultExtensionNs", "com.intellij");
        for (Element extension : children(extensions, null)) {
          String tag = extension.getName();
          if (tag.equals("applicationService") || tag.equals("projectService")) {
            // A later declaration of the same service always replaces the earlier one, a platform
            // default included, whereas the platform accepts such a replacement only when the
            // element says overrides="true".
            String impl = extension.getAttributeValue("serviceImplementation");
            (tag.equals("applicationService") ? APPLICATION_SERVICES : PROJECT_SERVICES)
              .put(extension.getAttributeValue("serviceInterface", impl), impl);
          }
          else {
            getPoint(ns + "." + tag).addElement(extension);
          }
        }
      }
      for (Element actions : children(root, "actions")) addActions(actions);
    }
  }

  private static void addActions(Element parent) {
    for (Element child : children(parent, null)) {
      // Only a group with a class attribute is recorded, while the platform registers a group
      // without one as a DefaultActionGroup; nested groups are still walked below.
      if ((child.getName().equals("action") || child.getName().equals("group")) && child.getAttributeValue("class") != null) {
        ACTIONS.put(child.getAttributeValue("id"), child.getAttributeValue("class"));
      }
      if (child.getName().equals("group")) addActions(child);
    }
  }

  @SuppressWarnings("unchecked")
  private static List<Element> children(Element parent, String name) {
    return name == null ? parent.getChildren() : parent.getChildren(name);
  }

  /** An extension of a point without bean class: an instance of the class its element names. */
  public static Object createExtension(Element element) throws Exception {
    for (String attribute : new String[]{"implementation", "implementationClass", "instance", "class"}) {
      String className = element.getAttributeValue(attribute);
      if (className != null) return instantiate(className, null);
    }
    throw new IllegalArgumentException("No class attribute in " + element.getName());
  }

  /** A bean whose {@link Attribute} fields and setters are filled from the element's attributes. */
  public static Object createBean(String beanClass, Element element) throws Exception {
    Object bean = instantiate(beanClass, null);
    for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        Attribute attribute = field.getAnnotation(Attribute.class);
        String value = attribute == null ? null : element.getAttributeValue(attribute.value().isEmpty() ? field.getName() : attribute.value());
        if (value != null) {
          field.setAccessible(true);
          field.set(bean, convert(field.getType(), value));
        }
      }
      for (Method method : c.getDeclaredMethods()) {
        Attribute attribute = method.getAnnotation(Attribute.class);
        if (attribute == null || method.getParameterCount() != 1) continue;
        String name = attribute.value().isEmpty() ? Introspector.decapitalize(method.getName().replaceFirst("^set", "")) : attribute.value();
        String value = element.getAttributeValue(name);
        if (value != null) {
          method.setAccessible(true);
          method.invoke(bean, convert(method.getParameterTypes()[0], value));
        }
      }
    }
    return bean;
  }

  /**
   * Only int, boolean and enum types are converted; any other type gets the raw string, so a field
   * of type long fails in field.set, unlike the platform's XML binding, which converts long and
   * the other primitives.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object convert(Class<?> type, String value) {
    if (type == int.class || type == Integer.class) return Integer.parseInt(value);
    if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
    if (type.isEnum()) return Enum.valueOf((Class<Enum>)type, value);
    return value;
  }

  /** Makes an instance of a class: with {@code owner} when it has a constructor taking it (a project service gets its project), else with none. */
  public static Object instantiate(String className, Object owner) throws Exception {
    Class<?> aClass = Class.forName(className, true, LOADER);
    for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
      if (owner != null && constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(owner)) {
        constructor.setAccessible(true);
        return constructor.newInstance(owner);
      }
    }
    Constructor<?> constructor = aClass.getDeclaredConstructor();
    constructor.setAccessible(true);
    return constructor.newInstance();
  }
}
