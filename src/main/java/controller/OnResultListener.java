/*
 * Callback interface that hands a single integer result to action.
 */
package controller;

public interface OnResultListener {

	public abstract void action(int result);
}
