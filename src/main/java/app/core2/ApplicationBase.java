/*
 * Abstract GameState with no members of its own, so subclasses supply GameState's methods.
 */
package app.core2;

public abstract class ApplicationBase implements GameState {}
