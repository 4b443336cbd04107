/*
 * Brings the local NTP server setting into line with the cluster-specific configuration once
 * bootstrap synchronization completes. synchronizeComplete hands the work to a separate executor
 * thread, which runs run(). run reads and resolves the configured address, compares it with the
 * address NTPManager currently reports, and calls NTPManager.setServer only when they differ or
 * the current one cannot be read. Whatever happens, the finally block removes the listener from
 * the CVD bootstrap manager, so the check is attempted once per registration.
 */
package com.cisco.cluster.impl.cvd;

import com.cisco.bootstrap.BootstrapListener;
import com.cisco.cluster.impl.cvd.log.Log;
import com.cisco.crs.cluster.config.ClusterSpecificConfig;
import com.cisco.util.ntp.NTPManager;
import com.cisco.util.ntp.NTPManagerException;

import java.net.InetAddress;

/**
 * This listener will compare the value of the NTP server address in the
 * cluster specific configuration with the value of the NTP server configured
 * in ntp.conf. If the values are different, the value in ntp.conf will be
 * updated and the NTP service will be restarted.
 *
 */
public class NTPBootstrapListener implements BootstrapListener, Runnable
{
    NTPBootstrapListener()
    {
    }

    @Override
    public void synchronizeStart() {}

    @Override
    public void synchronizeComplete(int i)
    {
        if (Log.isEnabled(Log.DEBUG)) {
            Log.debug("NTPBootstrapListener.synchronizeComplete()");
        }
        // Runs the check off the caller's thread, because run() does a DNS lookup and may rewrite
        // the NTP setting, and the lookup can block the bootstrap notification.
        com.cisco.executor.Thread thread = new com.cisco.executor.Thread(this.getClass().getName(), "WORKING_THREAD", "CVD", this);
        thread.start();
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    @Override
    public void run()
    {
        try
        {
            final ClusterSpecificConfig conf = ClusterSpecificConfig.getClusterSpecificConfig();
            String cscNtpAddrStr = conf.getNTPAddress();
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("NTPBootstrapListener: Cluster Specific Config NTP server address is=" + cscNtpAddrStr);
            }
            if (cscNtpAddrStr == null)
            {
                // no NTP server configured, leave ntp.conf untouched
                return;
            }
            
            cscNtpAddrStr = cscNtpAddrStr.trim();
            if (cscNtpAddrStr.length() == 0)
            {
                // blank NTP server address, leave ntp.conf untouched
                return;
            }
            
            // Both sides are compared as InetAddress values, so a host name in the cluster config
            // matches a numeric entry in ntp.conf when they resolve alike. An unresolvable name
            // throws UnknownHostException, which the outer catch logs without touching ntp.conf.
            final InetAddress cscNtpAddr = InetAddress.getByName(cscNtpAddrStr);

            InetAddress localNtpAddr = null;
            // Failing to read the current server is not fatal: localNtpAddr stays null, the check
            // below treats that as a mismatch, and the configured address gets written.
            try
            {
                localNtpAddr = NTPManager.getServer();
            }
            catch (final NTPManagerException ne)
            {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("NTPBootstrapListener: can not get local NTP address", ne);
            }

            if (Log.isEnabled(Log.DEBUG))
            {
                String tmp = localNtpAddr != null ? localNtpAddr.getHostAddress() : "null";
                Log.debug("NTPBootstrapListener: ntp.conf NTP server address is=" + tmp);
            }

            if (localNtpAddr == null || !localNtpAddr.equals(cscNtpAddr))
            {
                if (Log.isEnabled(Log.DEBUG))
                    Log.debug("NTPBootstrapListener: The two InetAddresses are different, update the ntp.conf file and restart NTP service");

                NTPManager.setServer(cscNtpAddr);
            }

        }
        catch (final Exception e)
        {
            // Any failure, including one from setServer, is logged under SET_NTP_SERVER_ERROR and
            // not rethrown, and the finally block still deregisters the listener.
            Log.getLog().log("SET_NTP_SERVER_ERROR", new Object [] { e });
            return;
        }
        finally
        {
            if (Log.isEnabled(Log.DEBUG))
            {
                Log.debug("NTPBootstrapListener: Removing NTPBootstrapListener");
            }
            CVD.getBootstrapManager().removeListener(this);
        }
    }

    @Override
    public void repositoryShutdown(final String repoName) {}
}
