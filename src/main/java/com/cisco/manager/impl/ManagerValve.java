package com.cisco.manager.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import javax.servlet.ServletException;

import org.apache.catalina.Valve;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;

/**
 * Routes each request to the first registered valve whose lowercase prefix begins the lowercase
 * servlet path, or to the next valve in the pipeline when none matches.
 */
public class ManagerValve
    extends ValveBase
    implements LogLevels, Mnemonics {
  /**
   * Set by the constructor, so a second construction fails while this is non-null; it is never
   * cleared here.
   */
  private static ManagerValve instance = null;

  /**
   * Returns null until a ManagerValve has been constructed.
   */
  static ManagerValve instance() {
    return instance;
  }

  // only single instance is allowed

  private LinkedList list = null, cpList = null; // cpList is a copy of
  // list, rebuilt under lock_ on every change and read by invoke()
  private final Object lock_ = new Object(); // object lock_
  // for synchronize
  private final Log log;
  /**
   * Only a warning threshold: insert still adds valves past this count and logs
   * MANAGER_INTERCEPT_WARNING.
   */
  private static final int MAX_INT = 20;

  public ManagerValve() throws IOException {
    // Rejects a second instance at runtime; the check and assignment are not synchronized.
    if (instance != null) {
      throw new RuntimeException("Cannot create ManagerValve! Valve already exists!");
    }

    instance = this;
    log = Log.getLog("MGR_MGR");
    if (log.isEnabled(DEBUG)) {
      log.debug("Created ManagerValve Instance");
    }
    list = new LinkedList();
    cpList = new LinkedList();
  }

  /**
   * Insert a valve into the chain, with given prefix, at the given index.
   * All the valve with higher priority is filtered first, here "prefix" is
   * used
   * to filter Servlet Request's servletPath. All servlet's path that begins
   * with
   * the given prefix is identified and the given valve is invoked.<br><br>
   * <p/>
   * The prefix string is converted into lowercase, while the servet path
   * string
   * that is compared with will also convert to lowercase.<br><br>
   * <p/>
   * In general, first added valve will get invoked if matched for the
   * request.
   * <pre>
   * In below case, valve1 will get invoked, even though valve3 has more
   * specific
   * prefix, because it's ahead of valve3. So it is important to add
   * the valve into correct index or order, if matched patterns could be
   * different.
   *
   * valve1.prefix = "/sessions/all"
   * valve2.prefix = "/sessions/running"
   * valve3.prefix = "/sessions/running/1"; //may or may not get invoked
   *
   * </pre>
   * User of this class is alerted via MANAGER_INTERCEPT_WARNING log, when
   * the
   * new valve with lower precedence to matched already existing valve is
   * added.
   *
   * @param prefix a non empty string used for servletPath pattern matching
   * @param valve  the new valve added to the chain
   * @param index  the index into the list at which the vavle is to be
   *               inserted
   * @return true if the valve and prefix is successfully added, otherwise
   *         false
   */
  public boolean insert(int index, String prefix, Valve valve) {
    boolean flag = false;
    //prefix is not case sensitive
    if (prefix == null || valve == null || index > list.size() || index < 0) {
      return flag;
    }

    if (log.isEnabled(DEBUG)) {
      log.debug("*** ManagerIneterceptor.insert(): Adding valve = " + valve + ", prefix = "
        + prefix + ", index = " + index);
    }
    // Lowercased once here so matching in invoke() can compare against the lowercased servlet
    // path.
    String myPrefix = prefix.toLowerCase();
    synchronized (lock_) {
      Pair pair = new Pair(myPrefix, valve);
      // list holds the real order; cpList is replaced below with a fresh list rather than edited,
      // so invoke() iterating the old one is not disturbed.
      list.add(index, pair);
      // rebuild cpList to reflect the change
      LinkedList myCpList = new LinkedList();
      int counter = 0;
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        Pair myPair = (Pair) it.next();
        String key = myPair.getKey();
        // Warns when an earlier pair's prefix is a prefix of the new one, e.g. "/sessions" at 0
        // shadows "/sessions/all" inserted at 1, which then never runs.
        if (counter < index && myPrefix.startsWith(key)) {
          log.log(MANAGER_INTERCEPT_WARNING,
                  new Object[]{"Newly added valve = " + valve + " is preceded by valve = " + myPair.getValue() + ", with prefix = " + key});
        }
        myCpList.add(myPair);
        counter++;
      }
      // Publishing a new list reference under lock_ keeps every reader seeing one complete order.
      cpList = myCpList;
      flag = true;
      if (list.size() > MAX_INT) {
        log.log(MANAGER_INTERCEPT_WARNING,
                new Object[]{"ManagerValve is over max threshold[ " + MAX_INT
                  + "], Current # of valves = "
                  + list.size()});
      }
    }
    return flag;
  }

  /**
   * Insert the valve into the beginning(index=0) of the chain
   *
   * @param prefix a non-empty string used for servletPath pattern matching
   * @param valve  the new valve added to the chain
   * @return true if the valve and prefix is successfully added, otherwise
   *         false
   */
  public boolean addFirst(String prefix, Valve valve) {
    return insert(0, prefix, valve);
  }

  /**
   * Insert a valve into the last of the chain.
   *
   * @param prefix a non-empty string used for servletPath pattern matching
   * @param valve  the new valve added to the chain
   * @return true if the valve and prefix is successfully added, otherwise
   *         false
   */
  public boolean addLast(String prefix, Valve valve) {
    // list.size() is read outside lock_, so a concurrent insert can change it before insert()
    // rechecks the bound.
    return insert(list.size(), prefix, valve);
  }

  /**
   * Insert a valve into the last of the chain.
   *
   * @param prefix a non-empty string used for servletPath pattern matching
   * @param valve  the new valve added to the chain
   * @return true if the valve and prefix is successfully added, otherwise
   *         false
   */
  public boolean add(String prefix, Valve valve) {
    return insert(list.size(), prefix, valve);
  }

  /**
   * Remove the given valve with the given prefix (not case sensitive).<br>
   * Removes all pairs of prefix and valve, as long as both match.<br><br>
   * The prefix string is converted into lowercase, while the servet path
   * string
   * that is compared with will also convert to lowercases
   *
   * @param prefix the prefix associated with the valve
   * @param valve  the valve to be removed
   * @return true if the valve with matching prefix is found, otherwise
   *         false.
   */
  public boolean remove(String prefix, Valve valve) {
    boolean flag = false;
    if (valve == null || prefix == null) {
      return flag;
    }

    if (log.isEnabled(DEBUG)) {
      log.debug("*** ManagerValve.remove(): Removing valve = " + valve + ", with prefix = "
        + prefix);
    }
    String myPrefix = prefix.toLowerCase();
    synchronized (lock_) {
      LinkedList myCpList = new LinkedList();
      HashSet set = new HashSet();
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        Pair myPair = (Pair) it.next();
        String key = myPair.getKey();
        Valve value = (Valve) myPair.getValue();
        // Valve matched by identity, prefix by exact lowercase equality; every such pair is
        // removed, not only the first.
        if ((valve == value) && (myPrefix.equals(key))) {
          if (log.isEnabled(DEBUG)) {
            log.debug("*** ManagerValve.remove(): Valve = " + value + ", with prefix = "
              + myPair.getKey() + " is removed...");
          }
          set.add(myPair);
          flag = true;
        }
        else {
          myCpList.add(myPair);
        }
      }
      // Pairs do not override equals, so list.remove() finds each by identity; flag ends as the
      // result of the last removal.
      for (Iterator it = set.iterator(); it.hasNext(); ) {
        Object myPair = it.next();
        // With several matches only the final removal's result is kept in flag.
        flag = list.remove(myPair);
      }
      cpList = myCpList;
      if (log.isEnabled(XDEBUG)) {
        log.debug(XDEBUG, "*** New List is:  ***** ");
        for (Iterator it = cpList.iterator(); it.hasNext(); ) {
          Pair myPair = (Pair) it.next();
          log.debug(XDEBUG, "*** Valve: " + (Valve) myPair.getValue() + ", prefix = "
            + myPair.getKey());
        }
        log.debug(XDEBUG, "***********************");
      }
    }
    return flag;
  }

  /**
   * Remove all pairs of prefix and valve that has given valve object.<br><br>
   *
   * @param valve the valve to be removed, if valve not found nothing
   *              happens
   * @return true if the valve with matching prefix is found, otherwise
   *         false.
   */
  public boolean remove(Valve valve) {
    boolean flag = false;
    if (valve == null) {
      return flag;
    }
    if (log.isEnabled(DEBUG)) {
      log.debug("*** ManagerValve.remove(): Removing valve = " + valve + " from list...");
    }
    synchronized (lock_) {
      LinkedList myCpList = new LinkedList();
      HashSet set = new HashSet();
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        Pair myPair = (Pair) it.next();
        Valve value = (Valve) myPair.getValue();
        // Removes the valve under every prefix it was registered with.
        if (valve == value) {
          if (log.isEnabled(DEBUG)) {
            log.debug("*** ManagerValve.remove(): Valve = " + value + ", with prefix = "
              + myPair.getKey() + " is removed...");
          }
          set.add(myPair);
          flag = true;
        }
        else {
          myCpList.add(myPair);
        }
      }
      for (Iterator it = set.iterator(); it.hasNext(); ) {
        Object myPair = it.next();
        flag = list.remove(myPair);
      }
      cpList = myCpList;
      if (log.isEnabled(XDEBUG)) {
        log.debug(XDEBUG, "*** New List is:  ***** ");
        for (Iterator it = cpList.iterator(); it.hasNext(); ) {
          Pair myPair = (Pair) it.next();
          log.debug(XDEBUG, "*** Valve: " + (Valve) myPair.getValue() + ", prefix = "
            + myPair.getKey());
        }
        log.debug(XDEBUG, "***********************");
      }
    }
    return flag;
  }

  /**
   * Return the size of interceptor chain
   *
   * @return number of prefix/valve added to this.
   */
  public int size() {
    // Reads list outside lock_, so the value may be stale during a concurrent change.
    return list.size();
  }

  /**
   * Return true if no valve is added to this ManagerValve
   *
   * @return true, if no interceptor(valve) is added, otherwise false.
   */
  public boolean isEmpty() {
    return list.isEmpty();
  }

  /**
   * Front interceptor which implements Valve, process the request
   * checks the request servletpath with this.cpList which contains
   * pairs of prefix and valve object. if the prefix is substring of
   * servletpath, then valve is invoked.<br><br>
   * <p/>
   * addFirst(), addLast() and remove() synchronizes serially and
   * create a newCplist
   *
   * @param request  Request Object
   * @param response Response Object
   * @see org.apache.catalina.Valve
   */
  public void invoke(Request request, Response response)
    throws IOException, ServletException {
    String servletPath = request.getServletPath();
    if (log.isEnabled(XDEBUG)) {
      log.debug(XDEBUG, "*** Servlet Request ***");
      log.debug(XDEBUG, "Request Context: " + request.getContext().toString());
      log.debug(XDEBUG, "URI:" + request.getRequestURI());
      log.debug(XDEBUG, "Servlet Path:" + request.getServletPath());
      log.debug(XDEBUG, "Path Info:" + request.getPathInfo());
      log.debug(XDEBUG, "Translated Path:" + request.getPathTranslated());
      log.debug(XDEBUG, "Context Path:" + request.getContext().getPath());
      log.debug(XDEBUG, "Auth Type:" + request.getAuthType());
      log.debug(XDEBUG, "Request Wrapper:" + request.getWrapper());
      log.debug(XDEBUG, "***********************");
    }

    if (log.isEnabled(DEBUG)) {
      log.debug("*** ManagerValve => invoke(): servletPath = " + servletPath);
    }

    try {
      // A null servlet path bypasses every registered valve and goes straight to the next pipeline
      // valve.
      if (servletPath == null) {
        log.debug("*** ManagerValve => invoke(): servletPath is null " +
                    "so " +
                    "forwarding the request ");
        getNext().invoke(request, response);
        return;
      }

      // Matches the servletPath with first/earlier matched prefix (based on
      // addFirst/addLast)
      // Invokes corresponding valve if any matches.
      String sPath = servletPath.toLowerCase();
      // cpList is read once per call without lock_; a concurrent change replaces the reference,
      // leaving this iteration on the prior complete list.
      for (Iterator it = cpList.iterator();
           ((cpList.size() > 0) && it.hasNext()); ) {
        Pair pair = (Pair) it.next();
        String prefix = (String) pair.getKey();
        Valve valve = (Valve) pair.getValue();
        log.debug("*** ManagerValve.invoke() checking! prefix = " + prefix);
        // First match wins and returns, so a matched valve, not getNext(), decides whether the
        // request continues.
        if (sPath.startsWith(prefix)) {
          if (log.isEnabled(DEBUG)) {
            log.debug("*** ManagerValve.invoke() matched! prefix = " + prefix);
          }
          valve.invoke(request, response);
          return;
        }
      }
      // no matching, so pass the request on to the next valve
      if (log.isEnabled(DEBUG)) {
        // Also reached when cpList is non-empty but nothing matched.
        log.debug("*** ManagerValve.invoke() cpList is empty");
      }
      getNext().invoke(request, response);
      log.debug(XDEBUG, "***** Going out of invoke method ****");

    }
    catch (Exception ed) {
      // Any exception from the chosen valve or the next one is printed and rethrown, so the
      // container still sees it.
      System.out.println("Exception ---- " + ed);
      ed.printStackTrace();
      throw ed;
    }
  }

  /**
   * Immutable prefix/valve entry; identity equality lets remove() delete exactly the matched
   * entries.
   */
  private class Pair {
    final String key;
    final Valve value;

    Pair(String key, Valve value) {
      this.key = key;
      this.value = value;
    }

    String getKey() {
      return key;
    }

    Valve getValue() {
      return value;
    }
  }
}
