/*
 * Implements Cluster.Controller on top of an AbstractClusterManager. setNTPAddress builds a
 * request from the manager's local service name, its node id and the address, then blocks in
 * manager.sendAndWait for up to SET_NTP_ADDRESS_TIMEOUT. The cluster, element and
 * installed-element accessors all return the global Cluster, and supports answers true for any
 * feature.
 */
package com.cisco.cluster.impl.manager;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterException;
import com.cisco.cluster.Element;
import com.cisco.cluster.InstalledElement;
import com.cisco.cluster.impl.api.cmd.ClusterControllerSetNTPAddressRequestCmdImpl;
import com.cisco.cluster.impl.api.cmd.RequestCmd;
import com.cisco.cluster.impl.manager.log.Log;

import java.net.InetAddress;

public class ClusterControllerImpl
    implements Cluster.Controller
{
  /**
   * In milliseconds: 300000 ms is five minutes.
   */
  public static final long SET_NTP_ADDRESS_TIMEOUT = 300000L;

  private final AbstractClusterManager manager;

  /**
   * Always throws, so a usable instance can only come from the package-private constructor that
   * takes a manager.
   */
  protected ClusterControllerImpl()
  {
    throw new IllegalStateException("invalid constructor");
  }

  ClusterControllerImpl(AbstractClusterManager manager)
  {
    if(manager == null)
      throw new NullPointerException("illegal null manager");

    this.manager = manager;
  }

  public Cluster getCluster()
  {
    return Cluster.getCluster();
  }

  public void setNTPAddress(InetAddress address)
      throws ClusterException
  {

    if(address == null)
      throw new NullPointerException("illegal null address");

    if(Log.isEnabled(Log.DEBUG))
      Log.debug("setNTPAddress: address=" + address.getHostAddress());

    RequestCmd request = new ClusterControllerSetNTPAddressRequestCmdImpl(manager.getLocalServiceName(), manager.getLocalNodeId(), address);

    // For local node id 2 this yields "Cluster Controller 2 : SetNTPAddress", which is passed to
    // sendAndWait with the request.
    String msgPrefix = "Cluster Controller " + getCluster().getLocalNode().getId() + " : SetNTPAddress";

    if(Log.isEnabled(Log.DEBUG))
      Log.debug("setNTPAddress: try to send " + request);

    manager.sendAndWait(request, SET_NTP_ADDRESS_TIMEOUT, msgPrefix);
  }


  public InstalledElement getInstalledElement()
  {
    return getCluster();
  }

  public Element getElement()
  {
    return getCluster();
  }

  public boolean supports(String feature)
  {
    return true;
  }

}
