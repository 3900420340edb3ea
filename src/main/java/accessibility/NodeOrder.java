package accessibility;

import java.util.function.ToLongFunction;

import app.screen.CopyNode;

/**
 * Sort key of screen-content nodes: the area of the node's box, so smaller boxes come first and
 * larger ones are added over them later.
 */
public final class NodeOrder implements ToLongFunction<CopyNode> {
    public static final NodeOrder INSTANCE = new NodeOrder();

    @Override
    public long applyAsLong(CopyNode node) {
        return (long) node.bound.width() * node.bound.height();
    }
}
