/*
 * Hands an argument array and an integer event id to the one listener set, if any. The setter
 * returns the dispatcher so calls can be chained.
 */
package view.interfaces;

public class EventDispatcher {

    public ReceiveEventListener listener;

    public EventDispatcher setReceiveEventListener(ReceiveEventListener listener) {
        this.listener = listener;
        return this;
    }

    public void dispatchEvent(Object[] arguments, int eventIdentifier) {
        if (listener != null)
            listener.receiveEvent(arguments, eventIdentifier);
    }

}
