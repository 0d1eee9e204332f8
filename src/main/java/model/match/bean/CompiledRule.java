/*
 * Holds a compiled pattern and its append part, plus a marker flag.
 */
package model.match.bean;

public class CompiledRule<T> {
    public T regex;
    public T append;
    public boolean marked = false;

}
