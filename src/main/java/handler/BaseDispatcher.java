package handler;

import dispatch.Dispatcher;
import marker.ConstructorMarker;

public abstract class BaseDispatcher extends Dispatcher {
    // The marker argument is ignored; it only selects this constructor.
    public BaseDispatcher(ConstructorMarker marker) {
    }

    /**
     * Neither constructor does anything beyond the Dispatcher superclass constructor.
     */
    public BaseDispatcher() {
    }
}
