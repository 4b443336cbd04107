package com.cisco.dialog.impl;

import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.crs.sysparams.SystemParamsConfig;
import com.cisco.dialog.RTPPort;
import com.cisco.dialog.RTPPortBridge;
import com.cisco.dialog.RTPPortManager;
import com.cisco.dialog.RTPProperties;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

public final class RTPPortManagerImpl extends RTPPortManager implements Constants, LogLevels, Mnemonics {
    /**
     * Appended to the manager name in the ModuleStart and ModuleStop log entries.
     */
    private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

    private ConfigProperties config;

    private Services services;

    /** the logger */
    private Log log = null;

    private RTPPortBridge bridge;

    /** the free RTP ports */
    private final LinkedList ports = new LinkedList();

    /** the starting RTP port */
    private int start = -1;

    /** the RTP port bits */
    private final BitSet bits = new BitSet ();

    /** the next bit index */
    private int index = 0;

    /** the system supported RTP payload types */
    private int[] payloads = null;

    /** flag to indicate that the manager is being constructed */
    private boolean constructing = true;

    /** flag to indicate that the manager is shutting down */
    private boolean shuttingDown = false;

    private ManagerContainer container;

    /**
     * Monitor used only to wake threads parked in waitUntilReady once initCDS has set the start
     * port; the manager itself, so a waiting getPort lets go of the lock that setRTPPort needs.
     */
    private Object configLock_ = this;
    /**
     * Startup order matters: the log must exist before resetState logs, and constructing stays
     * true until setManager succeeds so the state goes starting, then in service.
     */
    protected void init(ManagerContainer container) throws ManagerException {
      this.container = container;
      try {
        log = Log.getLog("RTPPORT_MGR");
        resetState();

        config = this.container.getConfig();
        services = this.container.getService();

        //initialize configuration
        initConfig();

        //initialize the start port from cds
        com.cisco.executor.Thread t = new com.cisco.executor.Thread("INIT_CONFIG","INITCONFIG", log) {
            public void run() {
                // initialize configuration parameters
                while(!initCDS()) {
                    try {
                        com.cisco.executor.Thread.sleep(5000);
                    }
                    catch (InterruptedException e) {
                      // Ignore interrupted exception
                    }
                }
                synchronized(configLock_) {
                    configLock_.notifyAll();
                }
            }
        };
        // Runs in the background; init returns without waiting, and get and clear block until the
        // port is known.
        t.start();

        // Ensure default manager
        bridge = RTPPortManager.setManager(this);

        // the manager is constructed
        constructing = false;

        // reset the state to in service
        resetState();
      } catch (Exception e) {
        // out of service
        resetState(3);
        throw new ManagerException("Unable to initialize " + getName(), e);
      }
    }

  /**
   * Pooled ports are cleared immediately; ports still held by callers keep their bits until
   * released, and the shutdown state is reached only when no bit remains set.
   */
  protected synchronized void destroy() {
    shuttingDown = true;

    // reset the state
    resetState();

    // clear the bits of the pooled RTP ports
    for(Iterator i = ports.iterator(); i.hasNext();)
      clear(((RTPPort)i.next()).getRTPPort());

    // clear the pooled ports
    ports.clear();

    if (bits.isEmpty()) {
      // shut down
      resetState(5);
    }

    container = null;
    super.destroy();
  }

  /**
   * Bit i stands for port start + 2*i, so ports step by two; with start 16384, bit 3 gives
   * 16387+... precisely 16390.
   */
  private final synchronized int get() {
    // get the next index
    int i = index;
    waitUntilReady();
    // advance the next index if busy
    if (bits.get(i)) {
      // find a free RTP port
      for (i = 0; bits.get(i); i++);
    }

    // mark the RTP port busy
    bits.set(i);

    // update the next index
    int j;
    // Prepares the next free index past i so the following call usually avoids the scan.
    for (j = i + 1; bits.get(j); j++);
    index = j;

    // return the port
    return start + (i * 2);
  }

  private final synchronized void clear(int port) {
    // Ports below start give a negative index and are ignored.
    int i = (port - start) / 2;
    waitUntilReady();
    if (i >= 0) {
      // clear the bit
      bits.clear(i);

      // schedule port traversal
      if (port >= start)
        index = i;

      // reset the state
      if (shuttingDown && bits.isEmpty()) {
        // shut down
        resetState(5);
      }
    }
  }

  /**
   * Blocks callers until the background thread sets start; the loop re-checks because wait may
   * return without a notify.
   */
  private void waitUntilReady() {
    while(start == -1) {
        synchronized (configLock_) {
            Exception e = new Exception();
            if (log.isEnabled(DEBUG)) log.debug( e );
            try{configLock_.wait();} catch(InterruptedException e1){}
        }
    }
  }

  private boolean initCDS() {
    boolean flag = false;
    // Only the first valid start port is kept; later calls just report success.
    if (start == -1) {
        try {
            SystemParamsConfig spc = SystemParamsConfig.getSystemParamsConfig();
            // initialize the RTP port
            setRTPPort(spc.getRTPStartPort());
            flag = start != -1;
        }catch (Exception e) {
            if(!shuttingDown)
                log.log(RTPPORT_CFG_ERROR, new Object[] {e});
        }
    } else flag=true;
    return flag;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings
  protected synchronized void initConfig() {
    ClusterSpecificConfig cfgObj = null;
    String sysPayloads = null;
    try {
        cfgObj = ClusterSpecificConfig.getClusterSpecificConfig();
        sysPayloads = cfgObj.getCodec();
        if ( sysPayloads == null || sysPayloads.length()==0 ) {
            payloads = new int[0];
            log.log(INVALID_PAYLOAD_TYPE, new Object[] {sysPayloads});
            return;
        }
    } catch (Exception e) {
        log.log(PAYLOAD_CFG_ERROR, new Object[] {e});
        return;
    }

    // Codec list may be separated by spaces, commas, semicolons or tabs; duplicates collapse
    // through the set, so array order follows the HashSet, not the configuration.
    StringTokenizer st = new StringTokenizer(sysPayloads, " ,;\t");
    String asysPayload = null;
    Set s = new HashSet();
    try {
        while (st.hasMoreTokens()) {
            asysPayload = st.nextToken();
            int intPayload = RTPProperties.Payload.fromString(asysPayload);
        // zero marks an unsupported payload type
        if ( intPayload != 0 ) {
                s.add(intPayload);
        } else {
                log.log(INVALID_PAYLOAD_TYPE, new Object[] {asysPayload});
        }
        }
        payloads = new int[s.size()];
        int index = 0;
        for (Iterator i=s.iterator();i.hasNext();) {
         payloads[index++]=((Integer)i.next()).intValue();
        }
        log.log(INSTALLED_PAYLOAD_TYPES, new Object[] {sysPayloads});
    } finally {
        resetState();
    }
  }

  /**
   * Non-positive values are logged and leave start unchanged, so initCDS reports failure while
   * start stays -1 and is tried again.
   */
  private synchronized void setRTPPort(int start) {
    // reset the RTP port
    if (start <= 0) {
      // log the invalid RTP port and keep the current configuration
      IllegalArgumentException e = new IllegalArgumentException("invalid initial RTP port: " + start);

      // log the event
      log.log(INVALID_RTPPORT, new Object[] {Integer.valueOf(start), e});
    }
    else if (this.start == -1) {
      this.start = start;

      // log the initial RTP port
     if (log.isEnabled(DEBUG))
        log.debug(DEBUG, "Initial RTP port '" + start + "'");
    }

    // reset the state
    resetState();
  }
    public Services getServices() { return services; }

  /**
   * States used here: 1 starting, 2 in service, 3 out of service, 4 shutting down, 5 shutdown;
   * once in 5 no further change is made.
   */
  protected synchronized void resetState() {
    // compute the managed element state
    int newState, old = getState();

    // set the forced state
    if (shuttingDown)
      // shutting down
      newState = 4;
    else if (old == 5)
      // do nothing from here and on
      return;
    else if (constructing)
      // starting
      newState = 1;
    else
      // in service
      newState = 2;

    resetState(newState);
  }

  private synchronized void resetState(int newState) {
    // compute the managed element state
    int old = getState();

    // check state: nothing leaves shutdown, shutting down only moves to shutdown
    if ((old == 4 && newState != 5) || (old == 5) || (old == newState)) {
        return;
    } else {
        // log the state transition
      if (log != null && log.isEnabled(DEBUG))
	log.debug().append("RTP Port Manager: ").append(Manager.State.toString(old)).append(" -> ").append(Manager.State.toString(newState)).flush();
      switch (newState) {
      case 1:
    	log.log("ModuleStart", new Object[] {getName() + '-' + procId});
        log.log("MGR_INITIALIZING");
        break;
      case 2:
        log.log("MGR_IN_SERVICE");
        break;
      case 3:
        log.log("MGR_OUT_OF_SERVICE");
        break;
      case 4:
        log.log("MGR_SHUTTING_DOWN");
        break;
      case 5:
        log.log("MGR_SHUTDOWN");
    	log.log("ModuleStop", new Object[] {getName() + '-' + procId});
        break;
      case 6:
        log.log("MGR_PARTIAL_SERVICE");
        break;
      }

      // reset the state
      super.setState(newState);
    }
  }

  public final String getName() {
    return "RTP Port Manager";
  }

  /**
   * Returns an RTP port
   *
   * @param reception indicates if the port is for reception
   * @return the RTP port
   */
  public synchronized RTPPort getPort(boolean reception) {
    // throw exception if the manager is shutting down
    if (shuttingDown) {
      throw new IllegalStateException("RTP port manager is shutting down");
    }
          // return the bridge generated port if no previously used free port exists
    if (ports.isEmpty()) {
         // Creates a new port only when no released port is pooled; pooled ports are reused first
         // in release order.
         return bridge.newInstance(get());
    }
    else {
      return (RTPPort)ports.removeFirst();
    }
  }

  /**
   * Releases an RTP port
   *
   * @param port the port
   */
  public synchronized void release(RTPPort port) {
    // During shutdown a released port frees its bit instead of returning to the pool, which may
    // complete the shutdown.
    if (shuttingDown)
	clear(port.getRTPPort());
    else
      ports.addLast(port);
  }

  /**
   * Returns the system supported RTP payload types
   *
   * @return the system supported RTP payload types
   */

  public int[] getRTPPayload() {
  // Stays null if the codec configuration failed to load, and is empty when no codec is
  // configured.
  return payloads;
  }
}
