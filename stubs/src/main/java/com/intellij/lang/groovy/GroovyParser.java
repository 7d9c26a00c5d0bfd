// Stand-in for the Groovy language plug-in's parser: a small tokenizer and brace parser giving a lighter syntax tree.
package com.intellij.lang.groovy;

import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterAST.Node;
import com.intellij.lang.LighterAST.Token;
import com.intellij.psi.tree.IElementType;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** Tokens and nodes as the platform's Groovy parser names them; whitespace and comments go to the innermost node going on after them. */
final class GroovyParser {
  private static final Map<String, IElementType> TYPES = new ConcurrentHashMap<>();
  private static final Set<String> MODIFIERS = Set.of("def", "public", "private", "protected", "static", "final", "abstract", "synchronized");
  private static final Set<String> PRIMITIVES = Set.of("void", "boolean", "byte", "char", "short", "int", "long", "float", "double");
  private static final Set<String> CLASS_KEYWORDS = Set.of("class", "interface", "enum", "trait");
  private static final Set<String> CONTROL = Set.of("if", "while", "for", "switch", "synchronized", "try", "do");
  private static final Set<String> JUMPS = Set.of("return", "throw", "assert", "break", "continue");
  private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("extends", "implements", "else", "case", "default",
    "catch", "finally", "new", "in", "instanceof", "as", "this", "super", "true", "false", "null", "import", "package", "throws"));
  /**
   * The Groovy plug-in's lexer reads the identity operators === and !== as one token each, but
   * this list lacks them, so === comes out as == then =, and !== as != then =.
   */
  private static final String[] OPERATORS = {"..<", "<=>", "==~", "**=", "?.", "*.", ".&", "..", "==", "!=", "<=", ">=", "&&",
    "||", "++", "--", "+=", "-=", "*=", "/=", "%=", "->", "<<", "**", "?:", "=~"};
  private static final Set<String> BINARY = Set.of("+", "-", "*", "/", "%", "**", "==", "!=", "<", ">", "<=", ">=", "<=>", "&&",
    "||", "&", "|", "^", "<<", "..", "..<", "?:", "=~", "==~", "instanceof", "in", "as");
  private static final Set<String> ASSIGN = Set.of("=", "+=", "-=", "*=", "/=", "%=", "**=");
  private static final Set<String> DOTS = Set.of(".", "?.", "*.", ".&");
  private static final Set<String> ENDS = Set.of("", "\n", ";", "}", ")", "]", ",");

  static {
    for (Set<String> words : List.of(MODIFIERS, PRIMITIVES, CLASS_KEYWORDS, CONTROL, JUMPS)) KEYWORDS.addAll(words);
  }

  private final CharSequence myText;
  private final List<Token> myTokens = new ArrayList<>();
  private int p;
  private int myStop;

  GroovyParser(CharSequence text) {
    myText = text;
    tokenize();
  }

  static IElementType type(String name) { return TYPES.computeIfAbsent(name, n -> new IElementType(n, GroovyLanguage.INSTANCE)); }

  private void tokenize() {
    int n = myText.length();
    for (int i = 0, j; i < n; i = j) {
      char c = myText.charAt(i);
      String type;
      j = i + 1;
      if (c == '\n') type = "new line";
      else if (Character.isWhitespace(c)) {
        while (j < n && myText.charAt(j) != '\n' && Character.isWhitespace(myText.charAt(j))) j++;
        type = "WHITE_SPACE";
      }
      else if (at(i, "//")) { j = end(i, "\n", 0); type = "line comment"; }
      else if (at(i, "/*")) { j = end(i + 2, "*/", 2); type = "block comment"; }
      else if (Character.isJavaIdentifierStart(c)) {
        while (j < n && Character.isJavaIdentifierPart(myText.charAt(j))) j++;
        String word = myText.subSequence(i, j).toString();
        type = KEYWORDS.contains(word) ? word : "identifier";
      }
      else if (Character.isDigit(c)) {
        while (j < n && (Character.isLetterOrDigit(myText.charAt(j)) || at(j, ".") && j + 1 < n && Character.isDigit(myText.charAt(j + 1)))) j++;
        type = "number";
      }
      else if (c == '"' || c == '\'') {
        // Every quoted literal, whether single, double or triple quoted, becomes one string token
        // here; the plug-in's lexer instead splits a double-quoted string with $ interpolation
        // into GString parts, which this stub never does.
        String quote = at(i, "" + c + c + c) ? "" + c + c + c : "" + c;
        j = i + quote.length();
        while (j < n && !at(j, quote) && (quote.length() == 3 || myText.charAt(j) != '\n')) j += myText.charAt(j) == '\\' ? 2 : 1;
        j = Math.min(n, at(j, quote) ? j + quote.length() : j);
        type = "string";
      }
      else {
        // A slash is always an operator here, so a Groovy slashy string such as /a+b/ becomes the
        // tokens /, a, +, b and /, where the plug-in's lexer reads it as one regex string.
        type = String.valueOf(c);
        for (String op : OPERATORS) {
          if (at(i, op)) { type = op; j = i + op.length(); break; }
        }
      }
      myTokens.add(new Token(type(type), i, j, myText.subSequence(i, j).toString()));
    }
  }

  private boolean at(int i, String what) {
    return i + what.length() <= myText.length() && myText.subSequence(i, i + what.length()).toString().equals(what);
  }

  /** The offset of {@code close} from {@code from} plus {@code tail}, or the text's end. */
  private int end(int from, String close, int tail) {
    for (int i = from; i < myText.length(); i++) if (at(i, close)) return i + tail;
    return myText.length();
  }

  LighterAST parse() {
    Node file = node("FILE");
    statements(file, 1);
    while (p < myTokens.size()) { // a stray "}"
      file.add(myTokens.get(p++));
      statements(file, 1);
    }
    return new LighterAST(file);
  }

  // --- token access: p is the next token; "nl" says whether new lines count as trivia

  private Node node(String type) { return new Node(type(type), p < myTokens.size() ? myTokens.get(p).getStartOffset() : myText.length()); }

  private Node start(String type, Node first) { return new Node(type(type), first.getStartOffset()).add(first); }

  private boolean trivia(int i, boolean nl) {
    String name = kind(i);
    return name.equals("WHITE_SPACE") || name.endsWith(" comment") || nl && name.equals("new line");
  }

  private int after(int i, boolean nl) {
    while (i < myTokens.size() && trivia(i, nl)) i++;
    return i;
  }

  private String text(int i) { return i < myTokens.size() ? myTokens.get(i).getText() : ""; }

  private String kind(int i) { return i < myTokens.size() ? myTokens.get(i).getTokenType().toString() : ""; }

  private String la(boolean nl) { return text(after(p, nl)); }

  private void ws(Node to, boolean nl) { while (p < myTokens.size() && trivia(p, nl)) to.add(myTokens.get(p++)); }

  private Node take(Node to, boolean nl) {
    ws(to, nl);
    if (p < myTokens.size()) to.add(myTokens.get(p++));
    return to;
  }

  private void add(Node to, boolean nl, Supplier<Node> part) {
    ws(to, nl);
    to.add(part.get());
  }

  private Node close(Node node, String closer) { return la(true).equals(closer) ? take(node, true) : node; }

  // --- statements

  /** Statements up to a "}" or the end; level 0 in blocks, 1 at file level, 2 in a class body. */
  private void statements(Node parent, int level) {
    while (true) {
      ws(parent, true);
      String t = text(p);
      if (t.isEmpty() || t.equals("}")) return;
      if (t.equals(";") || t.equals(")") || t.equals("]")) take(parent, false);
      else parent.add(statement(level));
    }
  }

  private Node statement(int level) {
    String t = text(p);
    if (t.equals("{")) return node("BLOCK_STATEMENT").add(openBlock());
    if (t.equals("case") || t.equals("default")) return caseSection();
    if (t.equals("import") || t.equals("package")) {
      Node s = take(node(t.toUpperCase() + "_STATEMENT"), false);
      while (!Set.of("", "\n", ";").contains(la(false))) take(s, false);
      return s;
    }
    if (JUMPS.contains(t)) {
      Node s = take(node(t.toUpperCase() + "_STATEMENT"), false);
      if (!ENDS.contains(la(false))) add(s, false, this::expr);
      return s;
    }
    if (CONTROL.contains(t) && !(t.equals("synchronized") && !la2().equals("("))) return control(t);
    List<Integer> head = head();
    int n = head.size();
    for (int i = 0; i < n; i++) {
      if (CLASS_KEYWORDS.contains(text(head.get(i))) && (i == 0 || !text(head.get(i - 1)).equals("."))) return classDefinition();
    }
    String stop = text(myStop), first = n > 0 ? text(head.get(0)) : "";
    boolean named = n > 0 && kind(head.get(n - 1)).equals("identifier") && (n == 1 || !text(head.get(n - 2)).equals("."));
    boolean typed = MODIFIERS.contains(first) || PRIMITIVES.contains(first) ||
                    n > 0 && kind(head.get(0)).equals("identifier") && Character.isUpperCase(first.charAt(0));
    if (level > 0 && named && stop.equals("(") && n >= (level == 2 ? 1 : 2) && (n == 1 || typed) && isMethodBody(myStop)) {
      return method(head.get(n - 1));
    }
    if (named && n >= 2 && typed && (stop.equals("=") || ENDS.contains(stop))) return variableDefinition(head.get(n - 1));
    return expressionStatement();
  }

  private String la2() { return text(after(after(p, false) + 1, false)); }

  /** Indices of the declaration-like words from p on one line (names, modifiers, dots, type arguments, []); sets myStop. */
  private List<Integer> head() {
    List<Integer> head = new ArrayList<>();
    for (int i = after(p, false); ; i = after(i, false)) {
      String t = text(i);
      int close = t.equals("<") && !head.isEmpty() && kind(head.get(head.size() - 1)).equals("identifier") ? typeArgumentsEnd(i) : -1;
      if (close >= 0) {
        for (; i <= close; i++) if (!trivia(i, false)) head.add(i);
        continue;
      }
      if (!(kind(i).equals("identifier") || MODIFIERS.contains(t) || PRIMITIVES.contains(t) || CLASS_KEYWORDS.contains(t) ||
            t.equals(".") || t.equals("[") || t.equals("]"))) {
        myStop = i;
        return head;
      }
      head.add(i++);
    }
  }

  /** The index of the ">" closing the type arguments opened at {@code i}, or -1 when they are not type arguments. */
  private int typeArgumentsEnd(int i) {
    int depth = 0;
    for (; i < myTokens.size(); i++) {
      String t = text(i);
      if (t.equals("<")) depth++;
      else if (t.equals(">")) {
        if (--depth == 0) return i;
      }
      else if (!(trivia(i, false) || kind(i).equals("identifier") || PRIMITIVES.contains(t) || Set.of(",", ".", "?", "[", "]", "extends", "super").contains(t))) {
        return -1;
      }
    }
    return -1;
  }

  private boolean isMethodBody(int open) {
    int depth = 0;
    for (int i = open; i < myTokens.size(); i++) {
      if (text(i).equals("(")) depth++;
      else if (text(i).equals(")") && --depth == 0) {
        String next = text(after(i + 1, true));
        return next.equals("{") || next.equals("throws");
      }
    }
    return false;
  }

  private Node classDefinition() {
    Node c = node("CLASS_DEFINITION");
    while (!Set.of("{", "}", "").contains(la(true))) take(c, true);
    if (la(true).equals("{")) {
      ws(c, true);
      c.add(classBody());
    }
    return c;
  }

  private Node classBody() {
    Node body = take(node("CLASS_BODY"), false);
    statements(body, 2);
    return close(body, "}");
  }

  private Node method(int name) {
    Node m = node("METHOD");
    typePart(m, name);
    take(m, false);
    ws(m, false);
    m.add(parameters());
    while (!Set.of("{", "}", "").contains(la(true))) take(m, true);
    if (la(true).equals("{")) add(m, true, this::openBlock);
    return m;
  }

  /** Modifiers and a type before the name at {@code end}: words stay tokens, names become a CLASS_TYPE_ELEMENT. */
  private void typePart(Node parent, int end) {
    while (after(p, false) < end) {
      ws(parent, false);
      if (kind(p).equals("identifier")) parent.add(type());
      else take(parent, false);
    }
  }

  private Node type() {
    Node type = node("CLASS_TYPE_ELEMENT"), reference = take(node("REFERENCE_ELEMENT"), false);
    while (la(false).equals(".") && kind(after(after(p, false) + 1, false)).equals("identifier")) take(take(reference, false), false);
    type.add(reference);
    int close = la(false).equals("<") ? typeArgumentsEnd(after(p, false)) : -1;
    if (close >= 0) {
      ws(type, false);
      Node arguments = node("TYPE_ARGUMENTS");
      while (p <= close) arguments.add(myTokens.get(p++));
      type.add(arguments);
    }
    while (la(false).equals("[") && la2().equals("]")) take(take(type, false), false);
    return type;
  }

  private Node parameters() {
    Node list = take(node("PARAMETER_LIST"), false);
    while (!Set.of(")", "{", "}", "").contains(la(true))) {
      ws(list, true);
      if (text(p).equals(",")) {
        take(list, false);
        continue;
      }
      Node parameter = node("PARAMETER");
      List<Integer> head = head();
      if (!head.isEmpty()) typePart(parameter, head.get(head.size() - 1));
      take(parameter, false);
      if (la(true).equals("=")) {
        take(parameter, true);
        add(parameter, true, this::expr);
      }
      list.add(parameter);
    }
    return close(list, ")");
  }

  private Node variableDefinition(int name) {
    Node definition = node("VARIABLE_DEFINITION");
    typePart(definition, name);
    while (true) {
      ws(definition, true);
      Node variable = take(node("VARIABLE"), false);
      if (la(false).equals("=")) {
        take(variable, false);
        add(variable, true, this::expr);
      }
      definition.add(variable);
      if (!la(false).equals(",") || !kind(after(after(p, false) + 1, true)).equals("identifier")) return definition;
      take(definition, false);
    }
  }

  private Node openBlock() {
    Node block = take(node("OPEN_BLOCK"), false);
    statements(block, 0);
    return close(block, "}");
  }

  private Node control(String keyword) {
    Node s = take(node(keyword.toUpperCase() + "_STATEMENT"), false);
    condition(s);
    if (keyword.equals("switch")) return switchBody(s);
    body(s);
    while (true) {
      String next = la(true);
      boolean doWhile = keyword.equals("do") && next.equals("while");
      if (!(doWhile || Set.of("else", "catch", "finally").contains(next))) return s;
      take(s, true);
      condition(s);
      if (doWhile) return s;
      body(s);
    }
  }

  private void condition(Node s) {
    if (!la(false).equals("(")) return;
    ws(s, false);
    arguments(")", s);
  }

  private void body(Node s) {
    if (Set.of("", "}").contains(la(true))) return;
    ws(s, true);
    s.add(text(p).equals("{") ? node("BLOCK_STATEMENT").add(openBlock()) : statement(0));
  }

  private Node switchBody(Node s) {
    if (!la(true).equals("{")) return s;
    take(s, true);
    while (true) {
      ws(s, true);
      String t = text(p);
      if (t.isEmpty()) return s;
      if (t.equals("}")) return take(s, false);
      s.add(t.equals("case") || t.equals("default") ? caseSection() : statement(0));
    }
  }

  private Node caseSection() {
    Node section = node("CASE_SECTION"), label = take(node("CASE_LABEL"), false);
    if (!Set.of(":", "\n", "").contains(la(false))) add(label, false, this::expr);
    if (la(false).equals(":")) take(label, false);
    section.add(label);
    while (true) {
      String t = la(true);
      if (Set.of("", "}", "case", "default").contains(t)) return section;
      ws(section, true);
      if (t.equals(";")) take(section, false);
      else section.add(statement(0));
    }
  }

  /** An expression, and when more follows on the line, a command call with it as the callee. */
  private Node expressionStatement() {
    Node e = expr();
    if (Set.of("", "\n", ";", "}").contains(la(false))) return e;
    Node call = start("METHOD_CALL_EXPRESSION", e);
    ws(call, false);
    Node arguments = node("COMMAND_ARGUMENTS");
    while (!Set.of("", "\n", ";", "}").contains(la(false))) {
      ws(arguments, false);
      if (text(p).equals(",")) take(arguments, false);
      else arguments.add(expr());
    }
    return call.add(arguments);
  }

  // --- expressions

  private Node expr() {
    // All binary operators sit at one level and are read left to right: a + b * c gives one flat
    // BINARY_EXPRESSION holding a, +, b, * and c with their spaces, while the plug-in's parser
    // nests b * c inside by precedence.
    Node left = operand();
    if (BINARY.contains(la(false))) {
      left = start("BINARY_EXPRESSION", left);
      while (BINARY.contains(la(false))) {
        take(left, false);
        add(left, true, this::operand);
      }
    }
    String op = la(false);
    if (ASSIGN.contains(op) || op.equals("?")) {
      left = start(op.equals("?") ? "CONDITIONAL_EXPRESSION" : "ASSIGNMENT_EXPRESSION", left);
      take(left, false);
      add(left, true, this::expr);
      if (op.equals("?") && la(true).equals(":")) {
        take(left, true);
        add(left, true, this::expr);
      }
    }
    return left;
  }

  private Node operand() {
    if (Set.of("-", "+", "!", "~", "++", "--").contains(text(p))) {
      Node unary = take(node("UNARY_EXPRESSION"), false);
      add(unary, false, this::operand);
      return unary;
    }
    Node e = primary();
    while (true) {
      String next = la(false);
      String type = e.getTokenType().toString();
      if (DOTS.contains(next) || next.equals("\n") && DOTS.contains(la(true))) {
        e = take(take(start("REFERENCE_EXPRESSION", e), true), true);
      }
      else if (next.equals("(") || next.equals("[")) {
        Node called = start(next.equals("(") ? "METHOD_CALL_EXPRESSION" : "INDEX_EXPRESSION", e);
        add(called, false, () -> arguments(next.equals("(") ? ")" : "]", node("ARGUMENTS")));
        e = called;
      }
      else if (next.equals("{") && (type.equals("REFERENCE_EXPRESSION") || type.equals("METHOD_CALL_EXPRESSION"))) {
        if (type.equals("REFERENCE_EXPRESSION")) e = start("METHOD_CALL_EXPRESSION", e);
        add(e, false, this::closure);
      }
      else if (next.equals("++") || next.equals("--")) e = take(start("POSTFIX_EXPRESSION", e), false);
      else return e;
    }
  }

  private Node primary() {
    String t = text(p), kind = kind(p);
    switch (t) {
      case "(": {
        Node e = take(node("PARENTHESIZED_EXPRESSION"), false);
        if (!Set.of(")", "}", "").contains(la(true))) add(e, true, this::expr);
        return close(e, ")");
      }
      case "[":
        return arguments("]", node("LIST_OR_MAP"));
      case "{":
        return closure();
      case "new": {
        Node e = take(node("NEW_EXPRESSION"), false);
        if (kind(after(p, false)).equals("identifier")) add(e, false, this::type);
        else if (PRIMITIVES.contains(la(false))) take(e, false);
        if (la(false).equals("(")) add(e, false, () -> arguments(")", node("ARGUMENTS")));
        if (la(false).equals("{")) add(e, false, this::classBody);
        return e;
      }
    }
    if (kind.equals("number") || kind.equals("string") || Set.of("true", "false", "null").contains(t)) return take(node("LITERAL"), false);
    if (kind.equals("identifier") || KEYWORDS.contains(t)) return take(node("REFERENCE_EXPRESSION"), false);
    Node error = node("ERROR_ELEMENT");
    return t.isEmpty() || t.equals("}") ? error : take(error, false);
  }

  /** Into {@code into}: the opener, expressions separated by "," or ":" and the closer (when there). */
  private Node arguments(String closer, Node into) {
    take(into, false);
    while (true) {
      String t = la(true);
      if (t.equals(closer)) return take(into, true);
      if (Set.of("", "}", ")", "]").contains(t)) return into;
      ws(into, true);
      if (Set.of(",", ":", ";").contains(t)) take(into, false);
      else into.add(expr());
    }
  }

  private Node closure() {
    Node closure = take(node("CLOSABLE_BLOCK"), false);
    // Only identifiers, commas, primitive names and trivia may come before -> for it to count as a
    // parameter list, so { String s -> } gets a PARAMETER_LIST but { List<String> s -> } and { a =
    // 1 -> } do not, unlike the plug-in's parser, which reads typed and defaulted closure
    // parameters.
    int i = after(p, true);
    while (kind(i).equals("identifier") || text(i).equals(",") || PRIMITIVES.contains(text(i)) || i < myTokens.size() && trivia(i, true)) i++;
    if (text(i).equals("->")) {
      ws(closure, true);
      Node parameters = node("PARAMETER_LIST");
      while (after(p, true) < i) take(parameters, true);
      closure.add(parameters);
      take(closure, true);
    }
    statements(closure, 0);
    return close(closure, "}");
  }
}
