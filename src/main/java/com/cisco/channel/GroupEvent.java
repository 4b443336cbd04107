package com.cisco.channel;

/**
 * A group changed state, or channels were added to or removed from it.
 */
public class GroupEvent extends com.cisco.event.Event {

	private final int id;

	private final Channel[] channels;

	public GroupEvent(Group group, int id, Channel[] channels) {
		// The group is the event source; getGroup casts it back.
		super(group);
		this.id = id;
		// The array is stored and returned as given, not copied, so later changes by the caller
		// show through.
		this.channels = channels;
	}

	public Group getGroup() {
		return (Group) getSource();
	}

	public int getId() {
		return id;
	}

	public Channel[] getChannels() {
		return channels;
	}
}
