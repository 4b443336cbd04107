/*
 * Tracks startup and shutdown progress as one overall percentage that only rises, and reports each
 * increase to a single optional Listener. During startup the figure combines three scalar phases
 * (logon, bootstrap, startable) with three per-manager trackers (init, start, postStart).
 * shutdown() switches the object one way to shutdown mode, resets the figure to zero and from then
 * on follows only the destroy tracker. add registers a manager class in all four trackers.
 * update(key, mgr, percent) routes a value to one tracker, which averages its items and calls back
 * into notifyChanged.
 */
package com.cisco.manager.impl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

public class ManagerStatus
{
    /**
     * Phase keys that the update methods compare by identity (==), so only these exact instances
     * are recognised.
     */
    public static final Object LOGON = new Object();
    public static final Object BOOTSTRAP = new Object();
    public static final Object INIT = new Object();
    public static final Object START = new Object();
    public static final Object POSTSTART = new Object();
    public static final Object STARTABLE = new Object();
    public static final Object DESTROY = new Object();

    private int logon = 0;
    private int bootstrap = 0;
    private int startable = 0;
    private boolean startup;
    private int percent;
    private Map init;
    private Map start;
    private Map postStart;
    private Map destroy;

    private Listener listener;

    public ManagerStatus() {
	this.init = new Map(this);
	this.start = new Map(this);
	this.postStart = new Map(this);
	this.destroy = new Map(this);
	this.startup = true;
	this.percent = 0;
	this.listener = null;
    }

    /**
     * Weighted average of the startup phases, each 0 to 100, using integer division. For example,
     * logon 100, bootstrap 100, init 50 and everything else 0 gives (1000 + 1000 + 2250) / 100 =
     * 42. It returns true only when the result exceeds the stored value, so a lower computed
     * figure never moves the reported percentage back.
     */
    private synchronized boolean calcPercent() {
	int percent;

	if (this.startup) {
	    // The weight for each phase of startup is as followed:
	    //     10% - logon into eid
	    //     10% - bootstraping
	    //     45% - manager init
	    //     25% - manager start
	    //      5% - manager postStart
	    //      5% - manage the remaining startable objects
	    percent = ((this.logon * 10) + (this.bootstrap * 10) +
		    (this.init.percent() * 45) +
		    (this.start.percent() * 25) +
		    (this.postStart.percent() * 5) + 
		    (this.startable * 5))/100;
	}
	else {
	    // After shutdown, progress is measured by the destroy tracker alone.
	    percent = this.destroy.percent();
	}

	if (percent > this.percent) {
	    this.percent = percent;
	    return true;
	}
	return false;
    }

    /**
     * The listener is told only when calcPercent actually raised the stored value; unchanged or
     * lower results are silent.
     */
    private void notifyChanged() {
	if (this.calcPercent() && this.listener != null) {
	    this.listener.changed(this.percent);
	}
    }

    private void notifyShutdown() {
	if (this.listener != null) {
	    this.listener.shuttingDown();
	}
    }

    public void setListener(Listener listener) {
	this.listener = listener;
    }

    /**
     * The percentage is reset to 0 under the lock so that destroy progress, which starts low, can
     * rise and be reported. startup is never set back to true, so shutdown cannot be undone.
     */
    public void shutdown() {
	synchronized(this) {
	    this.startup = false;
	    this.percent = 0;
	}
	this.notifyShutdown();
    }

    public boolean shuttingDown() {
	return !this.startup;
    }

    /**
     * A null class is ignored. Adding the same class again keeps the progress it already has in
     * each tracker.
     */
    public void add(Class mgr) {
	if (mgr == null) {
	    return;
	}
	this.init.add(mgr);
	this.start.add(mgr);
	this.postStart.add(mgr);
	this.destroy.add(mgr);
    }

    public void update(String status) {
	if (this.listener != null) {
	    this.listener.changed(status);
	}
    }

    /**
     * Sets the overall figure directly and bypasses the phase weighting. The value is clamped to 0
     * to 100 and ignored unless it is higher; for example, 150 when the figure is 80 becomes 100.
     * Later weighted results below that value are then not reported.
     */
    public void update(int percent) {
	synchronized(this) {
	    if (percent < 0) {
		percent = 0;
	    }
	    else if (percent > 100) {
		percent = 100;
	    }

	    if (percent <= this.percent) {
		return;
	    }
	    this.percent = percent;
	}
	if (this.listener != null) {
	    this.listener.changed(percent);
	}
    }

    /**
     * Keys other than INIT, START, POSTSTART and DESTROY, including LOGON, are silently ignored
     * here.
     */
    public void update(Object key, Class mgr, int percent) {
	if (mgr == null) {
	    return;
	}
	if (key == INIT) {
	    this.init().update(mgr, percent);
	}
	else if (key == START) {
	    this.start().update(mgr, percent);
	}
	else if (key == POSTSTART) {
	    this.postStart().update(mgr, percent);
	}
	else if (key == DESTROY) {
	    this.destroy().update(mgr, percent);
	}
    }

    /**
     * Only LOGON, BOOTSTRAP and STARTABLE are handled here. The value is clamped and stored as
     * that phase's share, even when it is lower than before; calcPercent still keeps the overall
     * figure from falling.
     */
    public void update(Object item, int percent) {
	if (item == LOGON) {
	    synchronized(this) {
		if (percent < 0) {
		    percent = 0;
		}
		else if (percent > 100) {
		    percent = 100;
		}
		this.logon = percent;
	    }
	    this.notifyChanged();
	}
	else if (item == BOOTSTRAP) {
	    synchronized(this) {
		if (percent < 0) {
		    percent = 0;
		}
		else if (percent > 100) {
		    percent = 100;
		}
		this.bootstrap = percent;
	    }
	    this.notifyChanged();
	}
	else if (item == STARTABLE) {
	    synchronized(this) {
		if (percent < 0) {
		    percent = 0;
		}
		else if (percent > 100) {
		    percent = 100;
		}
		this.startable = percent;
	    }
	    this.notifyChanged();
	}
    }

    public Map init() {
	return this.init;
    }

    public Map start() {
	return this.start;
    }

    public Map postStart() {
	return this.postStart;
    }

    public Map destroy() {
	return this.destroy;
    }

    public int percent() {
	return this.percent;
    }

    /**
     * Maps each item to its percentage. total is the sum of the item values and percent is their
     * integer average. A map built with a ManagerStatus reports to that status; a map built with a
     * parent map reports its average into the parent as the value of its own item.
     */
    public static class Map {
	private int total;
	private int percent;
	private final java.util.Map items;
	private ManagerStatus status;
	private Map map;
	private Object item;

	public Map(ManagerStatus status) {
	    this.total = 0;
	    this.percent = 0;
	    this.items = new HashMap(8);
	    this.status = status;
	    this.map = null;
	    this.item = null;
	}

	public Map(Map map, Object item) {
	    this.total = 0;
	    this.percent = 0;
	    this.items = new HashMap(8);
	    this.status = null;
	    this.map = map;
	    this.item = item;
	}

	private void recalcTotal() {
	    int total = 0;
	    synchronized(this) {
		Iterator i = this.items.values().iterator();
		while (i.hasNext()) {
		    total += ((Integer)i.next()).intValue();
		}
		if (total == this.total) {
		    return;
		}
		this.total = total;
	    }
	    this.notifyChanged();
	}

	/**
	 * Integer average: three items totalling 150 give 50, and an empty map gives 0. changed() is
	 * called outside the lock.
	 */
	private void notifyChanged() {
	    synchronized(this) {
		int size,percent;
		size = this.items.size();
		percent = (size != 0) ? (total/size) : 0;
		this.percent = percent;
	    }
	    this.changed();
	}

	protected void changed() {
	    if (this.status != null) {
		this.status.notifyChanged();
	    }
	    else {
		this.map.update(this.item, this.percent);
	    }
	}

	/**
	 * New items start at 0, so if progress already exists the average must be recomputed. For
	 * example, two items at 100 plus one new item gives 66.
	 */
	public void addAll(Iterator items) {
	    int total;
	    synchronized(this) {
		while (items.hasNext()) {
		    this.add(items.next());
		}
		total = this.total;
	    }
	    if (total != 0) {
		this.notifyChanged();
	    }
	}

	public void addAll(Enumeration items) {
	    int total;
	    synchronized(this) {
		while (items.hasMoreElements()) {
		    this.add(items.nextElement());
		}
		total = this.total;
	    }
	    if (total != 0) {
		this.notifyChanged();
	    }
	}

	/**
	 * A duplicate item keeps its existing value. When the total is 0, no recomputation is needed
	 * because the average is already 0.
	 */
	public void add(Object item) {
	    int total;
	    synchronized(this) {
		if (!this.items.containsKey(item)) {
		    this.items.put(item, Integer.valueOf(0));
		}
		total = this.total;
	    }
	    if (total != 0) {
		this.notifyChanged();
	    }
	}

	/**
	 * Overrides this map's average directly, only upward, without touching the item values.
	 */
	public void update(int percent) {
	    synchronized(this) {
		if (percent < 0) {
		    percent = 0;
		}
		else if (percent > 100) {
		    percent = 100;
		}

		if (percent <= this.percent) {
		    return;
		}
		this.percent = percent;
	    }
	    this.changed();
	}

	/**
	 * Stores the clamped value, adding the item if it is new. A lower value restores the old one
	 * so progress never falls. Otherwise total grows by the difference; for example, 40 raised to
	 * 70 adds 30.
	 */
	public void update(Object item, int percent) {
	    synchronized(this) {
		int i;
		if (percent < 0) {
		    percent = 0;
		}
		else if (percent > 100) {
		    percent = 100;
		}
		Integer old = (Integer)this.items.put(item,
				              Integer.valueOf(percent));
		if (old != null) {
		    i = old.intValue();
		    if (i == percent) {
			return;
		    }
		    else if (i > percent) {
			// progress never goes backwards
			this.items.put(item,old);
			return;
		    }
		    this.total -= i;
		}
		this.total += percent;
	    }
	    this.notifyChanged();
	}

	public int percent() {
	    return this.percent;
	}

    }

    public interface Listener {
	public void changed(String status);
	public void changed(int percent);
	public void shuttingDown();
    }
}
