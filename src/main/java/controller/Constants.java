/*
 * Holds one global, mutable flag choosing between free and paid behaviour.
 */
package controller;

public class Constants {

    public static boolean IS_PRO = false;
}
