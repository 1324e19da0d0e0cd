/*
 * Callback asking an implementer to replace a fragment, identified only by an int id.
 */
package com.solrilix.health.callback;

public interface ReplaceFrgmentCallBack {
public abstract void replaceFragment(int id);
}
