/*
 * Callback that EventDispatcher invokes with each dispatched argument array and event identifier.
 */
package view.interfaces;

public interface ReceiveEventListener {

    void receiveEvent(Object[] arguments, int eventIdentifier);

}
