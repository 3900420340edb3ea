/*
 * A Dispatcher bound to an Android Handler. Each non-immediate instance is paired with an
 * immediate twin built on the same handler and name. getImmediate returns that twin, or the
 * instance itself when it was created immediate. Equality and hash depend only on handler
 * identity, so a dispatcher and its twin compare equal.
 */
package handler;

import android.os.Handler;

import dispatch.Dispatcher;
import util.UrlJoiner;

public final class HandlerDispatcher extends BaseDispatcher {
    public final Handler handler;
    public final String name;
    public final boolean immediate;
    public volatile HandlerDispatcher _immediate;
    public final HandlerDispatcher immediateDispatcher;

    @Override
    public Dispatcher getImmediate() {
        return this.immediateDispatcher;
    }

    public HandlerDispatcher(Handler handler, String name, boolean immediate) {
        super(null);
        this.handler = handler;
        this.name = name;
        this.immediate = immediate;
        this._immediate = immediate ? this : null;
        HandlerDispatcher handlerDispatcher = this._immediate;
        // An immediate instance points at itself. A non-immediate one builds its twin, and the
        // twin's constructor takes the self branch, so construction stops after one level.
        if (handlerDispatcher == null) {
            // The immediate variant shares the handler and name of this dispatcher.
            handlerDispatcher = new HandlerDispatcher(handler, name, true);
            this._immediate = handlerDispatcher;
        }
        this.immediateDispatcher = handlerDispatcher;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof HandlerDispatcher) && ((HandlerDispatcher) obj).handler == this.handler;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this.handler);
    }

    @Override
    public String toString() {
        // A non-null description from the superclass overrides the name-based label.
        String description = getDescription();
        if (description != null) {
            return description;
        }
        String str = this.name;
        if (str == null) {
            // With no name, the handler's own toString is used as the label.
            str = this.handler.toString();
        }
        // Immediate instances pass the label and ".immediate" to UrlJoiner.join; other instances
        // return the label unchanged.
        return this.immediate ? UrlJoiner.join(str, ".immediate") : str;
    }
}
