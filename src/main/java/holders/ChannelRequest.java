/*
 * Pairs a ChannelHandler with a ChannelState path, both fixed at construction.
 */
package holders;

import channel.ChannelHandler;
import channel.ChannelState;

public class ChannelRequest {
    public final ChannelHandler channel;
    public final ChannelState state;

    public ChannelRequest(ChannelHandler channel, ChannelState state) {
        this.channel = channel;
        this.state = state;
    }
}
